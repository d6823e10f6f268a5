/*
 * Receives media-scanner completion callbacks for a FormDetails screen; the scanned path and uri
 * are not used.
 */
package nl.nornemex.gomapforms.activities;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final FormDetails details;

    MediaScanListener(FormDetails details) {
        this.details = details;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
}
