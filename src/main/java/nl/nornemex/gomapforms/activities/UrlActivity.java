/*
 * Handles a URI opened from outside the app. It reads a form id from a query parameter, both on
 * creation and when the activity is reused through onNewIntent. If AppLogic returns a list of
 * uploadable forms, the form whose server id matches is opened through setFormList. If the list is
 * null, the id is stored as a search query and the splash screen is started instead. In both cases
 * the activity finishes without showing a layout.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import nl.nornemex.db.types.FormState;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FormLogic;

public class UrlActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        handleUri(uri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Uri uri = intent.getData();
        handleUri(uri);
    }

    private void handleUri(Uri uri) {
        final AppLogic logic = AppLogic.getInstance();
        ArrayList<FormLogic> forms = logic.getFormsByStatus(false, FormState.Uploadable.ordinal());
        String formServerId = uri.getQueryParameter(IntentExtraKey.FORM_ID.toString());

        // A missing parameter becomes an empty string, so the equals comparison below never
        // receives null.
        if ( formServerId == null )
            formServerId = "";

        if ( forms != null ) {
            for (FormLogic form : forms) {
                if (form.getForm().getServerId().equals(formServerId)) {
                    logic.setFormList(form, false);
                    // Only the first form with a matching server id is opened.
                    break;
                }
            }
        } else {
            logic.setSearchQuery(formServerId);

            Intent splashIntent = new Intent(this, SplashActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing SplashActivity in the task and removes
            // the activities above it.
            splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(splashIntent);
        }

        finish();
    }
}
