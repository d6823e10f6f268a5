/*
 * Help screen. It sets a bold "Help" title, followed by the app version when AppLogic reports a
 * non-empty one, and loads the help file named by AppUtils into a WebView.
 */
package nl.nornemex.gomapforms.activities;

import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;

public class ShowHelp extends BaseActivity2 {
    private WebView helpView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showhelp);
        helpView = (WebView)findViewById(R.id.webHelp);

        StringBuilder headerTitle = new StringBuilder();
        headerTitle.append( " <b>" );
        headerTitle.append( "Help" );
        headerTitle.append( "</b>" );

        // When the version string is empty, the title stays just "Help".
        if ( ! AppLogic.getInstance().getAppVersion().equals("") ) {
            headerTitle.append( " - appversie " );
            headerTitle.append( AppLogic.getInstance().getAppVersion() );
        }

        setTitle( Html.fromHtml(headerTitle.toString()) );
        String helpFile = AppUtils.getLastHelpFilename();

        // When AppUtils returns an empty name, the fixed value "HELP" is used instead; loadUrl
        // receives whichever name results, unchanged.
        if ( helpFile.equals("") ) helpFile = "HELP";
        helpView.loadUrl(helpFile);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @com.squareup.otto.Subscribe
    public void serverSynchronizationHandler(BooleanValue success) {
        super.serverSynchronizationHandler(success);
    }

    @Override
    public Screen getScreenType() {
        return Screen.ShowHelp;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void screenTransitionHandler(ScreenParams params) {
        super.screenTransitionHandler(params);
    }
}
