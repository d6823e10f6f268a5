package nl.nornemex.gomapforms.common;

import android.content.Context;

/**
 * Callback that sends the stored stacktraces when the user confirms
 */
class SendReportCallback extends AlertCallback {
	final CrashReporter reporter;
	final Context context;


	/**
	 * @param crashReporter
	 * @param context
	 */
	SendReportCallback(CrashReporter crashReporter, Context context) {
		this.reporter = crashReporter;
		this.context = context;
	}

	@Override
	public void onConfirm(boolean accepted)
	{
		// Do we have positive response
		if (accepted)
		{
			// Traces are sent before the dump is offered; declining the first dialog skips both.
			reporter.sendStackTraces(context);

			// Should the dump be send also?
			reporter.showDumpDialog(context);
		}
		
	}
}
