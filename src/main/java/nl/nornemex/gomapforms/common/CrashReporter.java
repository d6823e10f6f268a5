package nl.nornemex.gomapforms.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;

import nl.nornemex.db.types.Account;
import nl.nornemex.db.types.Form;
import nl.nornemex.db.types.User;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FormLogic;

/**
 * Helper class that handles all the crash events
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler
{
	// Singleton instance
	private static CrashReporter instance;

	/**
	 * Handler that was active before install; every crash is passed on to it after the report is
	 * saved.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Set by install; buildDeviceInfo and saveStackTrace both use it, so install must run before
	 * any crash is handled.
	 */
	private Context context;

	private String[] reportEmails = new String[] { "appreports@vendor.example", "android_support@partner.example" };
	private String reportSubject = "Crash Report GO MapForms Android";

	String versionName;
	String packageName;
	/**
	 * Set only by checkForReports, to the app's private files directory; until then reports print
	 * it as null.
	 */
	String filePath;
	String phoneModel;
	String buildNumber;
	String androidVersion;
	String board;
	String brand;
	String buildId;
	String device;
	String display;
	String fingerprint;
	String host;
	String model;
	String product;
	String tags;
	long time;
	String type;
	String user;

	/**
	 * Raw map expected to hold String keys and String values; formatCustomInfo casts both, so
	 * other types throw ClassCastException.
	 */
	HashMap customInfo = new HashMap();

	private CrashReporter()
	{
		// No construction allowed

	}

	/**
	 * Uses the hash map values to create a line based formatted text
	 * 
	 * @return formatted list of custom items
	 */
	private String formatCustomInfo()
	{
		StringBuilder builder = new StringBuilder();
		// Keys come out in HashMap order, so the line order in the report is not fixed.
		for (String key : (Set<String>) customInfo.keySet())
		{
			String value = (String) customInfo.get(key);
			builder.append(key).append(" = ").append(value).append("\n");
		}
		return builder.toString();
	}

	/**
	 * Fetches the instance of the exception handler
	 * 
	 * @return instance
	 */
	public static CrashReporter getInstance()
	{
		// Created on first use and then kept for the life of the process.
		if (instance == null)
		{
			instance = new CrashReporter();
		}
		return instance;
	}

	/**
	 * Installs the handler that traps all uncaught exceptions 
	 * 
	 * @param context
	 */
	public void install(Context context)
	{
		// The previous default handler is kept before replacing it, so crashes still reach it
		// afterwards.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

		Thread.setDefaultUncaughtExceptionHandler(this);

		this.context = context;

	}

	/**
	 * Gets the internal space currently not in use on the device
	 * 
	 * @return internal space currently not in use
	 */
	public long getAvailableInternalMemory()
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Result is in bytes, multiplied as long; e.g. 1000 available blocks of 4096 bytes give
		// 4096000.
		return availableBlocks * blockSize;
	}

	/**
	 * Gets the total internal space on the device
	 * 
	 * @return total device internal size
	 */
	public long getTotalInternalMemory()
	{
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Same calculation as above, but over every block instead of only the available ones.
		return totalBlocks * blockSize;
	}

	/**
	 * Collects information data from the system
	 * 
	 * @param ctx
	 */
	void collectDeviceInfo(Context ctx)
	{

		// Any failure is printed and leaves the fields as they were, which is null on the first
		// call.
		try
		{
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			versionName = pi.versionName;
			// Null when the package looked up by getVersionWithBuild is not installed.
			buildNumber = getVersionWithBuild(ctx);
			packageName = pi.packageName;

			phoneModel = android.os.Build.MODEL;
			androidVersion = android.os.Build.VERSION.RELEASE;
			board = android.os.Build.BOARD;
			brand = android.os.Build.BRAND;
			device = android.os.Build.DEVICE;
			display = android.os.Build.DISPLAY;
			fingerprint = android.os.Build.FINGERPRINT;
			host = android.os.Build.HOST;
			buildId = android.os.Build.ID;
			model = android.os.Build.MODEL;
			product = android.os.Build.PRODUCT;
			tags = android.os.Build.TAGS;
			time = android.os.Build.TIME;
			type = android.os.Build.TYPE;
			user = android.os.Build.USER;

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}
	}

	/**
	 * Formats the collected information into a line based list of properties
	 * 
	 * @return formatted line based textual list
	 */
	public String buildDeviceInfo()
	{
		// Collect all the data
		collectDeviceInfo(this.context);

		// Start section
		String result = "";

		// Installation
		result += "Version : " + versionName;
		result += "\n";
		result += "Build Number : " + buildNumber;
		result += "\n";
		result += "Package : " + packageName;
		result += "\n";
		result += "FilePath : " + filePath;
		result += "\n";

		// Phone data
		result += "Phone Model" + phoneModel;
		result += "\n";
		result += "Android Version : " + androidVersion;
		result += "\n";
		result += "Board : " + board;
		result += "\n";
		result += "Brand : " + brand;
		result += "\n";
		result += "Device : " + device;
		result += "\n";
		result += "Display : " + display;
		result += "\n";
		result += "Finger Print : " + fingerprint;
		result += "\n";
		result += "Host : " + host;
		result += "\n";
		result += "ID : " + buildId;
		result += "\n";
		result += "Model : " + model;
		result += "\n";
		result += "Product : " + product;
		result += "\n";
		result += "Tags : " + tags;
		result += "\n";
		result += "Time : " + time;
		result += "\n";
		result += "Type : " + type;
		result += "\n";
		result += "User : " + user;
		result += "\n";

		// Total device storage
		result += "Total Internal memory : " + getTotalInternalMemory();
		result += "\n";
		result += "Available Internal memory : " + getAvailableInternalMemory();
		result += "\n";

		// Every value ends with a newline, so the block can be followed directly by the custom
		// info section.
		return result;
	}

	/**
	 * Collects some data from the GMF application
	 * 
	 * @return information list as text collected from GMF
	 */
	private String buildGmfInfo()
	{
		// Initialize the result value
		StringBuilder builder = new StringBuilder();
		// GMF information
		AppLogic logicAPI = AppLogic.getInstance();

		// API available?
		builder.append(logicAPI != null ? "LogicAPI instantiated\n" : "LogicAPI NOT instantiated\n");
		// Without AppLogic, only the not-instantiated line is written.
		if (logicAPI != null)
		{
			// Get the current user
			User user = logicAPI.getUser();
			// Available?
			if (user != null)
			{
				// GMF information
				builder.append("Current user UserName: " + user.getUsername() + "\n");
				builder.append("Current user Id: " + user.getUserId() + "\n");
			}
			else
			{
				builder.append("Current user NOT available\n");
			}


			// Get the current account
			Account account = logicAPI.getAccount();
			// Available?
			if (account != null)
			{
				// GMF information
				builder.append("Current account Name: " + account.getName() + "\n");
				builder.append("Current account GwsCompanyName: " + account.getGwsCompanyName() + "\n");
				builder.append("Current account UserName: " + account.getGmfUserName() + "\n");
				// Account id is hex encoded
				builder.append("Current account AccountId: " + toHex(account.getGmfPassword()) + "\n");
				builder.append("Current account UserId: " + account.getUserId() + "\n");
				builder.append("Current account Id: " + account.getAccountNumber() + "\n");
			}
			else
			{
				builder.append("Current account NOT available\n");
			}

			// Get the active parent forms
			FormLogic formApi = logicAPI.getFormList(false);
			// Either level may be null; each case writes its own line, so a report shows which one
			// was missing.
			if (formApi != null)
			{
				// Filled?
				Form form = formApi.getForm();
				if (form != null)
				{
					// GMF information
					builder.append("Selected active parent form FormTemplateServerId:" + form.getFormTemplateServerId() + "\n");
					builder.append("Selected active parent form ServerId:" + form.getServerId() + "\n");
					builder.append("Selected active parent form State:" + form.getState() + "\n");
					builder.append("Selected active parent form Rejected:" + form.isRejected() + "\n");
				}
				else
				{
					builder.append("Selected active parent apiForm.form NOT available\n");
				}
			}
			else
			{
				builder.append("Selected active parent apiForm NOT available\n");
			}

			// Get the archived parent forms
			formApi = logicAPI.getFormList(true);
			// Same checks as for the active list, now on the list fetched with true.
			if (formApi != null)
			{
				// Filled?
				Form form = formApi.getForm();
				if (form != null)
				{
					// GMF information
					builder.append("Selected archived parent form FormTemplateServerId:" + form.getFormTemplateServerId() + "\n");
					builder.append("Selected archived parent form ServerId:" + form.getServerId() + "\n");
					builder.append("Selected archived parent form State:" + form.getState() + "\n");
					builder.append("Selected archived parent form Rejected:" + form.isRejected() + "\n");
				}
				else
				{
					builder.append("Selected archived parent apiForm.form NOT available\n");
				}
			}
			else
			{
				builder.append("Selected archived parent apiForm NOT available\n");
			}

		}
		// Return the build string
		return builder.toString();
	}

	/**
	 * Utility function that translates a string into a readable hex string.
	 * 
	 * @param in
	 *          the value to translate into a hex for
	 * @return hex value of the parameter
	 */
	private String toHex(String in)
	{
		// Null gives the text "null". The output is always twice the input length, e.g. 3
		// characters give 6, and only the low 8 bits of each char are used.
		if (in == null)
			return "null";


		// Allocate the result buffer
		byte hexbytes[] = new byte[in.length() * 2];

		// Reference data
		byte hexdata[] = new byte[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		for (int i = 0; i < in.length(); i++)
		{
			int curByte = in.charAt(i) & 0xf;
			hexbytes[i] = hexdata[curByte];
		}

		for (int i = 0; i < in.length(); i++)
		{
			char curByte = in.charAt(i);
			hexbytes[in.length() * 2 - (i + 1)] = hexdata[(curByte >> 4) & 0xf];
		}

		// Return the hex string
		String out = new String(hexbytes);
		return out;
	}

	/**
	 * Callback that is called when an uncaught exception occures 
	 */
	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		// The report is built as one string: header, device info, custom info, stack, causes, app
		// info, and an end marker.
		String result = "";
		result += "Error Report collected on : " + (new Date()).toString() + "\n\n";
		result += "Information :" + "\n";
		result += "==============" + "\n\n";
		
		result += buildDeviceInfo();
		result += "Custom Information :\n";
		result += "=====================\n";
		result += formatCustomInfo();
		result += "\n\n";

		result += "Stack : \n";
		result += "======= \n";
		final StringWriter writer = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		result += writer.toString();
		result += "\n";

		// Append the stack traces of the causes
		result += "Cause : \n";
		result += "======= \n";
		Throwable cause = e.getCause();
		while (cause != null)
		{
			cause.printStackTrace(printWriter);
			result += writer.toString();
			cause = cause.getCause();
		}
		printWriter.close();

		// GMF information
		result += "\n\nGMF Information:\n";
		result += "================\n";
		result += buildGmfInfo();
		result += "\n\n";

		// Report the result
		result += "**** End of current Report ***";
		// Saving must come before the default handler runs, because that handler normally ends the
		// process.
		saveStackTrace(result);

		// Requires install to have found an earlier default handler.
		defaultHandler.uncaughtException(t, e);
	}

	/**
	 * Sends an email with the report content
	 * 
	 * @param ctx
	 *          context that started the email intent
	 * @param result
	 *          the report content
	 */
	private void sendReportByEmail(Context ctx, String result)
	{
		// A chooser lets the user pick the mail app; NEW_TASK lets a non-activity context start
		// it.
		Intent sendIntent = new Intent(Intent.ACTION_SEND);

		String subject = this.reportSubject;
		String body = "\n\n" + result + "\n\n";


		sendIntent.putExtra(Intent.EXTRA_EMAIL, reportEmails);
		sendIntent.putExtra(Intent.EXTRA_TEXT, body);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.setType("message/rfc822");
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(sendIntent, "Title:"));
	}

	/**
	 * Saves the dump to the system, to make it available when the a new GMF session will be started
	 * 
	 * @param stacktrace
	 */
	private void saveStackTrace(String stacktrace)
	{
		try
		{
			// Names range from stack-0 to stack-99998; a repeated name replaces the earlier file,
			// because MODE_PRIVATE overwrites it.
			String filename = "stack-" + new Random().nextInt(99999) + ".stacktrace";

			// Files go to the app's private files directory, the same one checkForReports sets as
			// filePath.
			FileOutputStream file = context.openFileOutput(filename, Context.MODE_PRIVATE);
			file.write(stacktrace.getBytes());
			file.close();
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Lists the current created stacktraces that are retrieved from the crashes
	 * @return list with filenames of the stacktrace files
	 */
	private String[] listStackTraceFiles()
	{
		File dir = new File(filePath + "/");

		dir.mkdir();

		// Only names ending in .stacktrace are returned, through StackTraceFilter.
		String[] crashlist = dir.list(new StackTraceFilter(this));

		return crashlist;
	}

	/**
	 * Checks if GMF has stacktraces available to display to the user
	 * @return true if there are stacktraces available; false when no stacktraces are found
	 */
	private boolean hasStackTraces()
	{
		String[] crashlist = listStackTraceFiles();

		return crashlist.length > 0;
	}

	/**
	 * Verifies if GMF has stacktraces, of yes these are displayed in an alert, which will trigger dispatching
	 * @param context
	 */
	public void checkForReports(Context context)
	{
		// Set the directory to work in
		filePath = context.getFilesDir().getAbsolutePath();

		// Is there a report?
		if (hasStackTraces())
		{
			// The dialog is shown only when at least one trace file exists.
			showSendDialog(context);
		}
	}

	/**
	 * Displays the dispatch sending dialog
	 * @param context
	 */
	private void showSendDialog(Context context)
	{
		// Confirm message
		AlertBuilder alert = new AlertBuilder();
		alert.setType(AlertType.Warning);
		alert.setTitle(context.getString(R.string.errorReportTitle));
		alert.setMessage(context.getString(R.string.errorReportMessage));
		alert.setNegativeText(context.getString(R.string.alert_Cancel_button));
		alert.setPositiveText(context.getString(R.string.alertProceedPositiveMessage));
		// On confirm, the callback sends the traces and then offers the dump dialog.
		alert.setCallback(new SendReportCallback(this, context));
		alert.show(context);
	}

	/**
	 * Displays the dump sending dialog
	 * @param context
	 */
	protected void showDumpDialog(Context context)
	{
		// Confirm message
		AlertBuilder alert = new AlertBuilder();
		alert.setType(AlertType.Warning);
		alert.setTitle(context.getString(R.string.errorDumpTitle));
		alert.setMessage(context.getString(R.string.errorDumpMessage));
		alert.setNegativeText(context.getString(R.string.alert_Cancel_button));
		alert.setPositiveText(context.getString(R.string.alertProceedPositiveMessage));
		alert.setCallback(new DumpReportCallback(this));
		alert.show(context);
	}

	/**
	 * Sends the stacktraces as an email and removes the stacktrace files
	 * @param context
	 */
	final void sendStackTraces(Context context)
	{
		try
		{
			String result = "";
			int count = 0;
			// The first six listed files are read, because count is compared before it is raised;
			// File.list gives no fixed order, and every file is deleted either way.
			for (String curTrace : listStackTraceFiles())
			{
				// Only the first traces are added to the report
				if (count++ <= 5)
				{
					result += "New Trace collected :\n";
					result += "=====================\n ";

					String filename = filePath + "/" + curTrace;

					BufferedReader input = new BufferedReader(new FileReader(filename));
					String line;

					while ((line = input.readLine()) != null)
					{
						result += line + "\n";
					}
					input.close();
				}

				// Every trace file is removed
				new File(filePath + "/" + curTrace).delete();
			}

			// The mail is started even if nothing was read; an IOException skips it and leaves
			// files not yet reached on disk.
			sendReportByEmail(context, result);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the version name and version code of this app's package
	 * @param context
	 * @return string containing version/build, or null when the package is not found
	 */
	public static String getVersionWithBuild(Context context)
	{
		// Returns null if the named package is missing; the code is added only when above zero,
		// e.g. name 2.1 with code 15 gives "2.1 (15)".
		PackageManager pm = context.getPackageManager();
		String versionName = null;
		int versionNumber;

		try
		{
			PackageInfo i = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			versionName = i.versionName;
			versionNumber = i.versionCode;
			versionName += versionNumber > 0 ? " (" + versionNumber + ")" : "";
		}
		catch (PackageManager.NameNotFoundException nnfe)
		{
		}
		return versionName;
	}

}
