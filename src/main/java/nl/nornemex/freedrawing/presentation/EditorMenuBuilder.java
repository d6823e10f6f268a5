/*
 * Builds the editor's action-bar menu from a table of MenuAction entries and tracks their check
 * state and icons. The constructor adds each top-level action, expanding title lists into numbered
 * items and child arrays into submenus, and fills two lookups: MenuItem to action, and id to
 * MenuItem. onItemSelected records which top-level action was picked and applies its check
 * behaviour by type: 1000 is an exclusive group, 1 is a toggle, 2 is a plain action. It then calls
 * the action's handler with the resulting checked flag.
 */
package nl.nornemex.freedrawing.presentation;

import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.HashMap;
import java.util.Map;

import nl.nornemex.gomapforms.R;

class EditorMenuBuilder
{

		public EditorMenuBuilder(FreeDrawingEditor freedrawingeditor, Menu menu)
	{
		editor = freedrawingeditor;
		actionsByItem = new HashMap();
		menuItemsById = new SparseArray();
		selectedIndex = -1;
		// Line submenu with one entry per line name, numbered from 40100 upward;
		// ToolSelectionHandler decodes these ids back into a name index.
		zoomActions = (new MenuAction[] {
				new MenuAction(this, 40100, freedrawingeditor.document.getHost().getLineNames(), ((ActionHandler) (freedrawingeditor.onImportSelected)))
		});
		symbolActions = (new MenuAction[] {
				new MenuAction(this, 50100, freedrawingeditor.document.getHost().getSymbolNames(), ((ActionHandler) (freedrawingeditor.onImportSelected)))
		});
		// The number after this is the item id and the next is the type. Ids 1, 4, 5, 6 and 8 form
		// the single 1000 group, 13 is the only type 1 toggle, and the rest are type 2.
		actions = (new MenuAction[] {
				new MenuAction(this, 1, 1000, R.drawable.ic_fd_teken_selectie_act, R.drawable.ic_fd_teken_selectie, R.drawable.ic_fd_teken_selectie_dis, ((String) (null)), ((ActionHandler) (freedrawingeditor.onImportSelected))), new MenuAction(this, 14, 2, R.drawable.ic_fd_teken_import_act, R.drawable.ic_fd_teken_import_act, R.drawable.ic_fd_teken_import_dis, ((String) (null)), ((ActionHandler) (freedrawingeditor.onWizardCancelled))), new MenuAction(this, 2, 2, R.drawable.ic_fd_teken_copy_act, R.drawable.ic_fd_teken_copy_act, R.drawable.ic_fd_teken_copy_dis, ((String) (null)), ((ActionHandler) (null))), new MenuAction(this, 3, 2, R.drawable.ic_fd_teken_wizard_act, R.drawable.ic_fd_teken_wizard_act, R.drawable.ic_fd_teken_wizard_dis, ((String) (null)), ((ActionHandler) (null))), new MenuAction(this, 4, 1000, R.drawable.ic_fd_teken_lijn_act, R.drawable.ic_fd_teken_lijn, R.drawable.ic_fd_teken_lijn_dis, ((String) (null)), zoomActions), new MenuAction(this, 5, 1000, R.drawable.ic_fd_teken_symbool_act, R.drawable.ic_fd_teken_symbool, R.drawable.ic_fd_teken_symbool_dis, ((String) (null)), symbolActions), new MenuAction(this, 6, 1000, R.drawable.ic_fd_teken_maatvoering_act, R.drawable.ic_fd_teken_maatvoering, R.drawable.ic_fd_teken_maatvoering_dis, ((String) (null)), ((ActionHandler) (freedrawingeditor.onImportSelected))), new MenuAction(this, 8, 1000, R.drawable.ic_fd_teken_tekst_act, R.drawable.ic_fd_teken_tekst, R.drawable.ic_fd_teken_tekst_dis, ((String) (null)), ((ActionHandler) (freedrawingeditor.onImportSelected))), new MenuAction(this, 13, 1, R.drawable.ic_fd_teken_driehoek_grid, R.drawable.ic_fd_teken_vierkant_grid, R.drawable.ic_fd_teken_vierkant_grid, ((String) (null)), ((ActionHandler) (freedrawingeditor.onImportCancelled))), new MenuAction(this, 9, 2, R.drawable.ic_fd_teken_undo_act, R.drawable.ic_fd_teken_undo, R.drawable.ic_fd_teken_undo_dis, ((String) (null)), ((ActionHandler) (null))), new MenuAction(this, 10, 2, R.drawable.ic_fd_teken_redo_act, R.drawable.ic_fd_teken_redo, R.drawable.ic_fd_teken_redo_dis, ((String) (null)), ((ActionHandler) (null))), new MenuAction(this, 11, 2, R.drawable.ic_fd_teken_uitzoomen_act, R.drawable.ic_fd_teken_uitzoomen, R.drawable.ic_fd_teken_uitzoomen_dis, ((String) (null)), ((ActionHandler) (null))), new MenuAction(this, 12, 2, R.drawable.ic_fd_teken_verwijderen_act, R.drawable.ic_fd_teken_verwijderen, R.drawable.ic_fd_teken_verwijderen_dis, ((String) (null)), ((ActionHandler) (null)))
		});
		MenuAction amenuaction[] = actions;
		int i = amenuaction.length;
		for(int j = 0; j < i; j++)
		{
			MenuAction menuaction = amenuaction[j];
			addAction(menu, menuaction);
		}

	}

	/**
	 * Returns the item id when the action has no handler or its handler declines. Returns -1 when
	 * a handler consumed the action or the item only opens a submenu.
	 */
	public int onItemSelected(MenuItem menuitem)
	{
		// Submenu entries such as 40103 are not top-level, so they leave selectedIndex at the
		// earlier top-level pick, and applyCurrentAction works on that action.
		int i = indexOfAction(actions, menuitem.getItemId());
		if(i != -1)
			selectedIndex = i;
		MenuAction menuaction = (MenuAction)actionsByItem.get(menuitem);
		if(menuaction.children == null)
		{
			boolean flag = applyCurrentAction();
			return menuaction.handler == null || !menuaction.handler.onToolAction(menuitem.getItemId(), flag) ? menuitem.getItemId() : -1;
		}
		else
			return -1;
	}

	/**
	 * Unchecks every checked top-level item of type i and restores its plain icon.
	 */
	void uncheckGroup(int i)
	{
		for(int j = 0; j < actions.length; j++)
			if(actions[j].type == i)
			{
				MenuItem menuitem = (MenuItem)menuItemsById.get(actions[j].id);
				if(menuitem.isChecked())
				{
					menuitem.setChecked(false);
					menuitem.setIcon(actions[j].icon);
				}
			}

	}

	/**
	 * Shows icon when flag is true and uncheckedIcon otherwise; unknown ids are ignored.
	 */
	void updateIcon(int i, boolean flag)
	{
		MenuItem menuitem = (MenuItem)menuItemsById.get(i);
		if(menuitem != null)
		{
			MenuAction menuaction = (MenuAction)actionsByItem.get(menuitem);
			if(menuaction != null)
				if(flag)
					menuitem.setIcon(menuaction.icon);
				else
					menuitem.setIcon(menuaction.uncheckedIcon);
		}
	}

	/**
	 * Returns the new checked state of actions[selectedIndex]. Type 1000 unchecks its whole group
	 * first, so only one item stays checked, and type 1 flips. Type 2 and any other type change
	 * nothing and return false.
	 */
	private boolean applyCurrentAction()
	{
		MenuAction menuaction = actions[selectedIndex];
		MenuItem menuitem = (MenuItem)menuItemsById.get(menuaction.id);
		boolean flag = false;
		switch(menuaction.type)
		{
		case 1000: 
			uncheckGroup(menuaction.type);
			menuitem.setChecked(true);
			menuitem.setIcon(menuaction.checkedIcon);
			flag = true;
			break;

		case 1:
			if(menuitem.isChecked())
			{
				menuitem.setChecked(false);
				menuitem.setIcon(menuaction.icon);
				flag = false;
			} else
			{
				menuitem.setChecked(true);
				menuitem.setIcon(menuaction.checkedIcon);
				flag = true;
			}
			break;

		case 2:
			return false;
		}
		return flag;
	}

	private int indexOfAction(MenuAction amenuaction[], int i)
	{
		for(int j = 0; j < amenuaction.length; j++)
			if(amenuaction[j].id == i)
				return j;

		return -1;
	}

	/**
	 * Forces the grid toggle to flag without calling its handler. The item is first set to the
	 * opposite state so the flip lands on flag: for example, flag true sets it unchecked, which
	 * then flips to checked with the checked icon. This also moves selectedIndex to the grid
	 * action.
	 */
	public void setGridChecked(boolean flag)
	{
		selectedIndex = indexOfAction(actions, 13);
		MenuItem menuitem = (MenuItem)menuItemsById.get(13);
		menuitem.setChecked(!flag);
		applyCurrentAction();
	}

	/**
	 * Adds a single item, one item per title with ids id, id+1 and so on, or a submenu whose
	 * children are added into it recursively.
	 */
	private void addAction(Menu menu, MenuAction menuaction)
	{
		if(menuaction.children == null)
		{
			if(menuaction.titles == null)
			{
				addMenuItem(menu, menuaction.id, menuaction.title, menuaction.icon, false, menuaction);
			} else
			{
				int i = 0;
				String as[] = menuaction.titles;
				int j = as.length;
				for(int k = 0; k < j; k++)
				{
					String s = as[k];
					addMenuItem(menu, menuaction.id + i, s, menuaction.icon, false, menuaction);
					i++;
				}

			}
		} else
		{
			SubMenu submenu = (SubMenu)addMenuItem(menu, menuaction.id, menuaction.title, menuaction.icon, true, menuaction);
			MenuAction amenuaction[] = menuaction.children;
			int l = amenuaction.length;
			for(int i1 = 0; i1 < l; i1++)
			{
				MenuAction menuaction1 = amenuaction[i1];
				addAction(submenu, menuaction1);
			}

		}
	}

	/**
	 * Registers plain items and submenu items alike, and 2 is MenuItem.SHOW_AS_ACTION_ALWAYS.
	 * Returns the submenu so that children go inside it.
	 */
	private Menu addMenuItem(Menu menu, int i, String s, int j, boolean flag, MenuAction menuaction)
	{
		if(!flag)
		{
			MenuItem menuitem = menu.add(0, i, 0, s);
			actionsByItem.put(menuitem, menuaction);
			menuItemsById.put(i, menuitem);
			menuitem.setShowAsAction(2);
			menuitem.setIcon(j);
		} else
		{
			SubMenu submenu = menu.addSubMenu(0, i, 0, s);
			menu = submenu;
			actionsByItem.put(submenu.getItem(), menuaction);
			menuItemsById.put(i, submenu.getItem());
			submenu.getItem().setShowAsAction(2);
			submenu.setIcon(j);
		}
		return menu;
	}

	/**
	 * Each titled entry maps to the same shared action.
	 */
	private Map actionsByItem;
	private SparseArray menuItemsById;
	private MenuAction actions[];
	/**
	 * Index into actions of the last top-level pick, or -1 before any pick.
	 */
	private int selectedIndex;
	final FreeDrawingEditor editor;
	private MenuAction zoomActions[];
	private MenuAction symbolActions[];
}
