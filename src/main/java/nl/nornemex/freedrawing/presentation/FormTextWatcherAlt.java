/*
 * Text watcher for the wizard form. After each edit it passes the button, the length and width
 * inputs and the three result text views to editor.updateWizard, so the form is recomputed on
 * every change. The before-change and during-change callbacks do nothing, so only the finished
 * text is acted on.
 */
package nl.nornemex.freedrawing.presentation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class FormTextWatcherAlt
	implements TextWatcher
	{

		FormTextWatcherAlt(FreeDrawingEditor freedrawingeditor, Button button, EditText edittext, EditText edittext1, TextView textview, TextView textview1, TextView textview2)
	{
		editor = freedrawingeditor;
		wizardButton = button;
		etxLength = edittext;
		etxWidth = edittext1;
		csvLength = textview;
		csvWidth = textview1;
		csvArea = textview2;
	}

	public void afterTextChanged(Editable editable)
	{
		editor.updateWizard(wizardButton, etxLength, etxWidth, csvLength, csvWidth, csvArea);
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	final FreeDrawingEditor editor;
	final Button wizardButton;
	final EditText etxLength;
	final EditText etxWidth;
	final TextView csvLength;
	final TextView csvWidth;
	final TextView csvArea;
}
