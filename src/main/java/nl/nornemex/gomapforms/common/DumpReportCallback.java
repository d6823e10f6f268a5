package nl.nornemex.gomapforms.common;

/**
 * Optional sending of the crash dump
 */
class DumpReportCallback extends AlertCallback {
	final CrashReporter reporter;


	/**
	 * Constructor with crash (exception) reporter instance
	 * 
	 * @param crashReporter
	 */
	DumpReportCallback(CrashReporter crashReporter) {
		this.reporter = crashReporter;
	}

	@Override
	public void onConfirm(boolean accepted)
	{
		// Do we have positive response
		if (accepted)
		{
			// Runs only when the user accepts the second dialog; declining does nothing.
			AppUtils.saveCrashDump();
		}
		
	}
}
