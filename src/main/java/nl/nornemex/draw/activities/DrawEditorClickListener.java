package nl.nornemex.draw.activities;

import android.view.View;

/**
 * Click handler that asks its DrawEditor to finish the pending drawing, whatever view was clicked.
 */
class DrawEditorClickListener implements View.OnClickListener
{
	final DrawEditor owner;

	DrawEditorClickListener(DrawEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		owner.finishPendingDraw();
	}
}
