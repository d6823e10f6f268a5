/*
 * Keeps the undo and redo buttons in step with history counts: each button is enabled only while
 * its count is above zero.
 */
package nl.nornemex.draw.activities;

import nl.nornemex.draw.history.HistoryListener;

class UndoStateListener implements HistoryListener
{
	final DrawEditor owner;

	UndoStateListener(DrawEditor owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCountsChanged(int undo, int redo)
	{
		if (undo > 0)
		{
			// The icon is looked up by resource name on every call; getIdentifier returns 0 when
			// no drawable has that name.
			DrawEditor.setButtonEnabled(owner, true, owner.undoButton,
					owner.getResources().getIdentifier("ic_teken_undo", "drawable", owner.getPackageName()));
		} else
		{
			DrawEditor.setButtonEnabled(owner, false, owner.undoButton,
					owner.getResources().getIdentifier("ic_teken_undo", "drawable", owner.getPackageName()));
		}
		// Redo is checked separately, so both, one or neither button may be enabled; for example
		// undo=2, redo=0 enables only undo.
		if (redo > 0)
		{
			DrawEditor.setButtonEnabled(owner, true, owner.redoButton,
					owner.getResources().getIdentifier("ic_teken_redo", "drawable", owner.getPackageName()));
		} else
		{
			DrawEditor.setButtonEnabled(owner, false, owner.redoButton,
					owner.getResources().getIdentifier("ic_teken_redo", "drawable", owner.getPackageName()));
		}

	}
}
