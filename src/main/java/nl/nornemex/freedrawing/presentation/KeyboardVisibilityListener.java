/*
 * Watches layout changes and switches editor input off while the visible window area is much
 * shorter than the root view.
 */
package nl.nornemex.freedrawing.presentation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardVisibilityListener
	implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

		KeyboardVisibilityListener(FreeDrawingEditor freedrawingeditor, View view1)
	{
		editor = freedrawingeditor;
		view = view1;
	}

	public void onGlobalLayout()
	{
		Rect rect = new Rect();
		view.getWindowVisibleDisplayFrame(rect);
		// touch input is disabled while the soft keyboard takes up the screen
		if(view.getRootView().getHeight() - (rect.bottom - rect.top) > 128)
			editor.enabled = false;
		else
			editor.enabled = true;
	}

	final FreeDrawingEditor editor;
	final View view;
}
