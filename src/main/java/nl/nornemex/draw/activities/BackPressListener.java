package nl.nornemex.draw.activities;

import nl.nornemex.gomapforms.common.AlertCallback;

class BackPressListener extends AlertCallback
{
	final DrawEditor owner;

	BackPressListener(DrawEditor owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onConfirm(boolean answer)
	{
		// Only a confirmed answer acts; keepAlive is set after onBackPressed returns, and only when
		// the editor is really closing (tryFinish may keep it open).
		if (answer)
		{
			owner.onBackPressed();
			owner.keepAlive = owner.isFinishing();
		}
	}
}
