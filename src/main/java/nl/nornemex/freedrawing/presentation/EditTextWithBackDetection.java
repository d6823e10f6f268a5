package nl.nornemex.freedrawing.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The EditTextWithBackDetection allows to react to a pressed back-button.
 * <p/>
 * We need this if the keyboard is visible and the user will press the back button. Normally we will
 * handle this to hide the keyboard, but now we can react to it and take another action.
 */
public class EditTextWithBackDetection extends EditText {
	/**
	 * Optional; when null, a back press on release is passed on without any extra action.
	 */
	private ViewCallback backPressedHandler;

	// =======================================================
	// Construction
	// =======================================================

	public EditTextWithBackDetection(Context context) {
		super(context);
	}

	public EditTextWithBackDetection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextWithBackDetection(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// =======================================================
	// Interface
	// =======================================================

	public void setOnBackPressedHandler(final ViewCallback handler) {
		backPressedHandler = handler;
	}

	// =======================================================
	// Eventhandlers
	// =======================================================

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the release of the back key reaches the handler, so one press runs it once; every
		// other key event goes back through normal dispatch.
		if (keyCode != KeyEvent.KEYCODE_BACK || KeyEvent.ACTION_UP != event.getAction()) {
			return super.dispatchKeyEvent(event);
		}
		if (backPressedHandler != null) {
			backPressedHandler.onView(this);
		}
		// Returning false leaves the event unconsumed, so the input method still gets the back
		// press and hides the keyboard after the handler runs.
		return false;
	}

}
