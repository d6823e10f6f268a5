/*
 * Keeps one process-wide application object in a static field, reads numeric layout and image
 * limits from resources at startup, starts analytics, and answers version and connectivity
 * queries. The constructor registers the instance before onCreate runs, so onCreate and later
 * callers can reach it through getInstance. The public fields keep their Java defaults (zero) and
 * the version name stays null until onCreate has finished.
 */
package nl.nornemex.gomapforms.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import nl.nornemex.geo.analytics.AnalyticsManager;
import nl.nornemex.geo.analytics.AnalyticsTracker;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;

/**
 * Extension of the default Application class with some tweaks
 */
public class BaseApplication extends Application
{
	private static BaseApplication instance = null;
	
	public int drawingScale;
	public int landscapeColumns;
	public int portraitColumns;
	public int maxImageFileSize;
	public int maxImageSize;
	
	private String versionName;
	private ConnectivityManager connectivityManager;
	
	/**
	 * Allows one construction per process; a second construction throws InternalError instead of
	 * replacing the static reference.
	 */
	public BaseApplication()
	{
		if (instance != null)
		{
			throw new InternalError("Duplicate creation of class BaseApplication");
		}
		instance = this;
	}
	
	public static BaseApplication getInstance()
	{
		return instance;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Try to pre-instantiate the LogicAPI class
		AppLogic.getInstance();
		
		// Read the application version
		readVersionName();
		
		// Drawing scale
		this.drawingScale = Integer.valueOf(BaseApplication.getInstance().getApplicationContext().getResources().getString(R.string.DRAWING_SCALE)); 

		// Grid columns
		landscapeColumns = BaseApplication.getInstance().getApplicationContext().getResources().getInteger(R.integer.COLUMNS_LANDSCAPE);
		portraitColumns = this.getApplicationContext().getResources().getInteger(R.integer.COLUMNS_PORTRAIT);

		// Image limits
		this.maxImageFileSize = Integer.valueOf(this.getApplicationContext().getResources().getString(R.string.MAX_IMAGE_FILE));
		// Integer.valueOf on these string resources throws NumberFormatException if a value is not
		// a plain decimal integer, which would abort startup.
		this.maxImageSize = Integer.valueOf(this.getApplicationContext().getResources().getString(R.string.MAX_IMAGE_SIZE));

		// Initialize analytics
		AnalyticsManager.initialize(new AnalyticsTracker(this));
		AnalyticsManager.getInstance().setAllowedAccounts(getResources().getStringArray(R.array.analytics_allowed_companies));

	}
	
	/**
	 * Checks the network state and returns a boolean if the internet is available or not..
	 * @return true when a network connection is available or being established
	 */
	public boolean isNetworkAvailable() {		
		// The ConnectivityManager is fetched on the first call and cached for later calls.
		if(connectivityManager == null)
			connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields false; a connection that is still being set up counts as
        // available.
        return activeNetworkInfo != null ? activeNetworkInfo.isConnectedOrConnecting() : false;
	}
	
	private void readVersionName()
	{
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			this.versionName = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A missing package entry leaves an empty version name, so getVersionName returns a
			// non-null value once onCreate has run.
			this.versionName = "";
		}
	}
	
	public String getVersionName()
	{
		return this.versionName;
	}

}
