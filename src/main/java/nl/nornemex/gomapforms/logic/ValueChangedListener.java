/*
 * Callback that receives the changed form item and its new text.
 */
package nl.nornemex.gomapforms.logic;

public interface ValueChangedListener {
    public void onValueChanged(FormItem valueFor, String newValue);
}
