/*
 * Plain holder for a menu entry's id, type, three icons, title or titles, handler and children.
 * Its constructors fill it, and code in the package reads the fields directly.
 */
package nl.nornemex.freedrawing.presentation;

/**
 * One entry of the editor menu that EditorMenuBuilder builds. An entry with titles adds one item
 * per title, an entry with children becomes a submenu. checkedIcon shows while checked, icon
 * normally and uncheckedIcon while disabled.
 */
class MenuAction
{

		/**
		 * An entry with only titles and a handler; its type, title, icons and children keep their
		 * default zero or null.
		 */
		MenuAction(EditorMenuBuilder editormenubuilder, int i, String as[], ActionHandler actionhandler)
	{
		builder = editormenubuilder;
		id = i;
		titles = as;
		handler = actionhandler;
	}

		MenuAction(EditorMenuBuilder editormenubuilder, int i, int j, int k, int l, int i1, String s, ActionHandler actionhandler)
	{
		builder = editormenubuilder;
		id = i;
		type = j;
		checkedIcon = k;
		icon = l;
		uncheckedIcon = i1;
		title = s;
		handler = actionhandler;
	}

		MenuAction(EditorMenuBuilder editormenubuilder, int i, int j, int k, int l, int i1, String s, MenuAction amenuaction[])
	{
		// A submenu entry has no handler of its own; the cast selects the handler constructor
		// instead of this one.
		this(editormenubuilder, i, j, k, l, i1, s, (ActionHandler) null);
		children = amenuaction;
	}

	final EditorMenuBuilder builder;
	int id;
	int type;
	int icon;
	int checkedIcon;
	int uncheckedIcon;
	String title;
	String titles[];
	MenuAction children[];
	ActionHandler handler;
}
