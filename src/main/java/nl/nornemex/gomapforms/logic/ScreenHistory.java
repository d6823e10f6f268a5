/*
 * Tracks a stack of visited screens and publishes the current one, together with any open dialog
 * and progress screen, as a ScreenParams event on AppLogic's event bus. pushScreen, popScreen and
 * goBack move an index through a growable array of ScreenHistoryEntry slots; the slots are reused
 * and not cleared. handleScreen steps a posted entry from an activity's stack position toward that
 * index. The dialog and progress setters repost the current entry, so each post carries the full
 * state and not a change.
 */
package nl.nornemex.gomapforms.logic;

import android.content.Intent;
import android.os.Process;

import java.util.Arrays;

import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.BaseActivity2;
import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.common.AlertType;
import nl.nornemex.gomapforms.common.BaseApplication;

public class ScreenHistory
{
	/**
	 * History starts with 10 entries and grows when a push needs more. index runs from 0 to
	 * history.length - 1, and -1 means no screen has been pushed yet.
	 */
	private ScreenHistoryEntry[] history = new ScreenHistoryEntry[10];
	private int index = -1;

	private AlertBuilder currentDialog;
	private AlertBuilder progressDialog;
	/**
	 * Stops showProgress from replacing a progress dialog that is already shown. A second call
	 * while it is shown keeps the first message.
	 */
	private boolean progressShown = false;

	private AppLogic formLogic;

	public ScreenHistory(AppLogic formLogic)
	{
		this.formLogic = formLogic;
	}

	private void postScreenChange(int i)
	{
		// Nothing is posted before the first push, or for a slot that has never been filled.
		if (i != -1 && history[i] != null)
			formLogic.getEventBus().post(new ScreenParams(history[i].screen, history[i].position, currentDialog, history[i].user, progressDialog));
	}

	/**
	 * Unlike pushScreen, this leaves user untouched, so a reused slot keeps whatever user it held
	 * before.
	 */
	private void setHistoryEntry(int idx, Screen s)
	{
		if (history[idx] == null)
			history[idx] = new ScreenHistoryEntry(this);

		history[idx].screen = s;
		history[idx].position = idx;
	}

	public void handleScreen(BaseActivity2 activity)
	{
		if (activity.getScreenType() == Screen.Splash)
		{
			// Splash resets the history to one entry. Entries above 0 remain in the array and are
			// overwritten by later pushes.
			index = 0;
			setHistoryEntry(0, Screen.Splash);
		}
		else
		{
			if(index == -1)
			{
				// No history: restart the app from its launcher activity
				Intent mStartActivity = activity.getPackageManager().getLaunchIntentForPackage("nl.nornemex.gomapforms");
				activity.startActivity(mStartActivity);
				Process.killProcess(Process.myPid());
			}

			// Steps one position from the activity's stack position toward index and posts that
			// entry. Example: position 3 with index 1 posts entry 2, position 0 with index 2 posts
			// entry 1, and equal values post nothing.
			int deltaScroll = activity.getStackPosition();

			if (deltaScroll > index)
				postScreenChange(deltaScroll -= 1);
			else if (deltaScroll < index)
				postScreenChange(deltaScroll += 1);
		}
	}

	public void onScreenStop(BaseActivity2 activity)
	{

	}

	public synchronized void popScreen(BaseActivity2 activity)
	{
		--index;
	}

	public synchronized void pushScreen(Screen s, boolean popMe, User user)
	{
		// popMe replaces the top entry instead of stacking on top of it. With index 2 and popMe,
		// the new screen goes into slot 2 again; with index -1, it goes into slot 0.
		if (index >= 0 && popMe)
			--index;

		++index;

		// index grows by one per push, so a single doubling always makes room. Example: at index
		// 10 with length 10, the array grows to 20, and the new slots start as null.
		if (index >= history.length)
			history = Arrays.copyOf(history, history.length * 2);

		if (history[index] == null)
			history[index] = new ScreenHistoryEntry(this);

		history[index].screen = s;
		history[index].position = index;
		history[index].user = user;

		postScreenChange(index);
	}

	public void setCurrentDialog(AlertBuilder msg)
	{
		currentDialog = msg;

		if (index != -1)
			postScreenChange(index);
	}

	public void clearCurrentDialog()
	{
		currentDialog = null;

		if (index != -1)
			postScreenChange(index);
	}

	public Screen getCurrentScreen()
	{
		// Requires a prior push or splash, so that index is at least 0 and the slot is filled.
		return history[index].screen;
	}

	public synchronized void goBack()
	{
		// Unlike popScreen, this also posts the entry it lands on. Going back from 0 leaves index
		// at -1 and posts nothing.
		--index;
		postScreenChange(index);
	}

	public void showProgress(int msg)
	{
		if(!progressShown)
		{
			progressShown = true;

			progressDialog = new AlertBuilder();
			progressDialog.setType(AlertType.Progress);
			progressDialog.setTitle(BaseApplication.getInstance().getString(R.string.app_name));
			progressDialog.setMessage(BaseApplication.getInstance().getString(msg));

			// With index -1 this post is skipped, so progress requested before any push appears
			// only with the next post.
			postScreenChange(index);
		}
	}

	public void hideProgress()
	{
		if(progressShown)
		{
			progressShown = false;
			progressDialog = null;
			postScreenChange(index);
		}
	}
}
