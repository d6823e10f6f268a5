/*
 * Callback for a menu tool action: it receives the item id and the checked state, and returns true
 * when it has handled the action.
 */
package nl.nornemex.freedrawing.presentation;

interface ActionHandler
{

	public abstract boolean onToolAction(int i, boolean flag);
}
