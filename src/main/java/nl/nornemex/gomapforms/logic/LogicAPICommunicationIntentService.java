package nl.nornemex.gomapforms.logic;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import nl.nornemex.db.types.Account;
import nl.nornemex.gomapforms.common.BaseApplication;

public class LogicAPICommunicationIntentService extends IntentService
{
	private AppLogic formLogic = AppLogic.getInstance();
	/**
	 * Once a template sync fails, this instance drops every later command it receives,
	 * including the other sync kinds.
	 */
	private boolean templateSyncFailed;

	public LogicAPICommunicationIntentService()
	{
		super("LogicAPIIntentService");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// These extra keys must match the ones written in startCommand.
		SyncAction command = (SyncAction) intent.getSerializableExtra("COMMAND");
		Account account = intent.getParcelableExtra("ACCOUNT");

		if (command != null && !templateSyncFailed)
		{
			switch (command)
			{
				case SyncFormTemplates:
					// Only the template sync sets the flag; the other syncs leave it as it was.
					templateSyncFailed = formLogic.syncFormTemplates(account);
				break;

				case SyncForms:
					formLogic.syncForms(account);
				break;

				case SyncKlics:
					formLogic.syncKlics(account);
				break;

                case SyncUploadableForms:
                    formLogic.syncUploadableForms(account);
                break;
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		formLogic = null;
	}

	/**
	 * IntentService runs queued intents one at a time on a single worker thread.
	 */
	public static void startCommand(SyncAction command, Account account)
	{
		Context context = BaseApplication.getInstance();
		Intent intent = new Intent(context, LogicAPICommunicationIntentService.class);
		intent.putExtra("COMMAND", command);
		intent.putExtra("ACCOUNT", account);
		context.startService(intent);
	}
}
