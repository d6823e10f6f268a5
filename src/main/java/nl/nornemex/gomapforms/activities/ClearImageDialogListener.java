/*
 * Handles the answer to a confirm dialog for clearing the image of the form's pending field. On
 * yes it puts a placeholder in the thumbnail, deletes the image files on disk and wipes each
 * image-related value of that field. On no it does nothing.
 */
package nl.nornemex.gomapforms.activities;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;

import nl.nornemex.gomapforms.R;

class ClearImageDialogListener implements DialogInterface.OnClickListener {
    final FormDetails details;

    ClearImageDialogListener(FormDetails details) {
        this.details = details;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:    // Yes button clicked
                // The thumbnail view may be absent, so the placeholder drawable is set only when
                // there is one.
                if (details.pendingField.getThumbnailView() != null)
                    details.pendingField.getThumbnailView().setImageResource(R.drawable.emptycross);

                String path = details.pendingField.getPathRoot();
                String pathDir = details.pendingField.getPathDir();
                String short_name = details.pendingField.getImageName();
                String imageFullPath = pathDir + short_name + ".jpg";
                // File.delete returns false rather than throwing when the file is missing, so
                // these two deletes need no exists check.
                File camera = new File(imageFullPath);
                camera.delete();

                // The thumbnail copy sits beside the full image in pathDir, with a _thump suffix.
                imageFullPath = pathDir + short_name + "_thump.jpg";
                camera = new File(imageFullPath);
                camera.delete();

                // A third copy may live directly under the root path.
                imageFullPath = path + short_name + ".jpg";
                camera = new File(imageFullPath);
                if(camera.exists())
                    camera.delete();

                details.pendingField.setText((String) null);
                details.pendingField.setAttributeValue((String) null);
                details.pendingField.setImageName((String) null);
                details.pendingField.setImagePaths((String) null);
                details.pendingField.setThumbnail((Bitmap) null);
                details.pendingField.validateBounds();
                // Whatever text remains after clearing and validateBounds decides whether the
                // image view stays visible.
                boolean hasImage = !details.pendingField.getText().equals("");
                details.pendingField.getImageView().setVisibility((hasImage ? View.VISIBLE : View.GONE));
                break;

            case DialogInterface.BUTTON_NEGATIVE:    // No button clicked
                break;
        }
    }
}
