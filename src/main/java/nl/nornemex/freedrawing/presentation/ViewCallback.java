/*
 * Single callback that is handed a View.
 */
package nl.nornemex.freedrawing.presentation;

import android.view.View;

public interface ViewCallback {
	void onView(View view);
}
