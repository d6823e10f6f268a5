/*
 * Start-up screen that shows the splash layout and installs the CrashReporter for this activity;
 * its screen type is Splash.
 */
package nl.nornemex.gomapforms.activities;

import android.os.Bundle;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.CrashReporter;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;

public class SplashActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        a.a.a.a.f.a( this, new com.a.a.a_2() );
        setContentView(R.layout.activity_splash);

        // LoginActivity later calls checkForReports on this same CrashReporter singleton.
        CrashReporter.getInstance().install( this );
    }

    @Override
    public Screen getScreenType() {
        return Screen.Splash;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void screenTransitionHandler(ScreenParams params) {
        super.screenTransitionHandler(params);
    }
}
