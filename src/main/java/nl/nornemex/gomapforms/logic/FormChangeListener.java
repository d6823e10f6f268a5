/*
 * Callback invoked by FormLogic.notifyListeners with two items and a field name.
 */
package nl.nornemex.gomapforms.logic;

public interface FormChangeListener {

	public void onChanged(FormItem target, FormItem dependant, String propagatedFieldName);
}
