/*
 * Runs form and sketch operations, queued as intents, on the IntentService worker thread, with an
 * optional progress screen around them. startCommand and startCommandWithExtras pack a LogicAction
 * and a progress flag into an intent and start the service. onHandleIntent dispatches each command
 * to AppLogic or SketchLogic. onDestroy, which runs once the queue is drained, opens a new form if
 * BuildFormEditor was handled, then hides progress.
 */
package nl.nornemex.gomapforms.logic;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.BaseApplication;

public class LogicAPIUIIntentService extends IntentService
{
	private AppLogic formLogic = AppLogic.getInstance();
	private SketchLogic sketchApi = SketchLogic.getInstance();
	/**
	 * Set by BuildFormEditor and acted on only in onDestroy, so the new form opens after every
	 * queued intent of this service run has been handled. onCreate clears it for each new
	 * instance.
	 */
	private boolean pendingBuild;

	public LogicAPIUIIntentService()
	{
		super("LogicAPIIntentService");
	}

	@Override
	public void onCreate()
	{
		pendingBuild = false;
		super.onCreate();

		// Reads the static flag and not the DIALOG extra, because no intent is available yet in
		// onCreate. The flag holds the value from the most recent start call.
		if (dialogShown)
			formLogic.showProgress(R.string.pleaseBePatient);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// A missing or mismatched extra gives null, which falls through to the error log below.
		LogicAction command = (LogicAction) intent.getSerializableExtra("nl.nornemex.gomapforms.logic.LogicAPIUIIntentService.COMMAND");

		if (command != null)
		{
			switch (command)
			{
				case SaveForm:
					formLogic.saveCurrentForm(true);
				break;

				case RebuildActiveParentFormList:
					formLogic.refreshActiveParents();
				break;

				case RebuildActiveChildFormList:
					formLogic.refreshActiveChildren();
				break;

				// Both archived lists are refreshed, the uploadable ones first.
				case RebuildArchivedParentFormList:
                    formLogic.refreshUploadableParents();
					formLogic.refreshUploadedParents();
				break;

				case RebuildArchivedChildFormList:
					formLogic.refreshArchivedChildren();
				break;

				case SetupSketchAPIForTheDrawingEditor:
					sketchApi.loadKlic();
				break;

				case SetupSketchAPIForTheRevisionEditor:
					sketchApi.showStartScreen();
				break;

				case SaveDrawing:
					formLogic.closeSketch();
				break;

				case DeleteDrawing:
					formLogic.openSketch();
				break;

				case BuildFormEditor:
					formLogic.saveFormDetails();
					pendingBuild = true;
				break;

				case SetupSketchAPIForTheFreeDrawingEditor:
					sketchApi.startFreeDrawing();
				break;

				case SaveFreeDrawing:
					formLogic.updateDrawingState();
				break;

				case BuildCopyFreeSketchInfo:
					// A missing FORM_ID extra reads as 0, and a missing template server id reads
					// as null. Both come from the bundle given to startCommandWithExtras.
					formLogic.openFormOverview(intent.getLongExtra("nl.nornemex.gomapforms.logic.LogicAPIUIIntentService.FORM_ID", 0), intent.getStringExtra("nl.nornemex.gomapforms.logic.LogicAPIUIIntentService.FORM_TEMPLATE_SERVER_ID"));
				break;
			}
		}
		else
			Log.e("LogicAPIUIIS", "Received a intent without a command!");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (pendingBuild)
			formLogic.openNewForm();

		// hideProgress runs on every destroy, whether or not onCreate showed the progress screen.
		formLogic.hideProgress();
		formLogic = null;
	}

	/**
	 * Static and shared by all starts. Each start overwrites it, so a later request can change
	 * what the next onCreate sees.
	 */
	static Boolean dialogShown = false;

	public static void startCommand(LogicAction command, boolean showProgressDialog)
	{
		startCommandWithExtras(command, showProgressDialog, null);
	}

	public static void startCommandWithExtras(LogicAction command, boolean showProgressDialog, Bundle extras)
	{
		Context context = BaseApplication.getInstance();
		Intent intent = new Intent(context, LogicAPIUIIntentService.class);
		// Written before startService, so the flag is already set when a new instance's onCreate
		// reads it.
		dialogShown = showProgressDialog;
		intent.putExtra("nl.nornemex.gomapforms.logic.LogicAPIUIIntentService.COMMAND", command);
		intent.putExtra("nl.nornemex.gomapforms.logic.LogicAPIUIIntentService.DIALOG", showProgressDialog);

		// The extras are merged after COMMAND and DIALOG, so a bundle that carries those same keys
		// replaces them.
		if (extras != null)
			intent.putExtras(extras);

		context.startService(intent);
	}
}
