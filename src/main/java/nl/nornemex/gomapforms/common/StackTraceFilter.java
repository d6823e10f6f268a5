package nl.nornemex.gomapforms.common;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FilenameFilter that is used to find all stacktrace files
 */
class StackTraceFilter implements FilenameFilter {
	final CrashReporter reporter;

	StackTraceFilter(CrashReporter reporter) {
		this.reporter = reporter;
	}

	@Override
	public boolean accept(File dir, String name)
	{
		// Matching is case-sensitive and ignores dir; the reporter field is not read here.
		return name.endsWith(".stacktrace");
	}
}
