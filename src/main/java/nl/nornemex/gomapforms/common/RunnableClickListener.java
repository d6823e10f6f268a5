/*
 * Adapts a Runnable to a dialog button listener: a click runs the action when one was given, then
 * cancels the dialog in either case.
 */
package nl.nornemex.gomapforms.common;

import android.content.DialogInterface;

final class RunnableClickListener implements DialogInterface.OnClickListener
		{
			final Runnable action;
			
			RunnableClickListener(Runnable action)
			{
				this.action = action;
			}
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				Runnable action = this.action;
				if(null != action)
					action.run();
				
				dialog.cancel();
			}
		}
