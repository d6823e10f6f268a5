/*
 * Handles a choice in the image source dialog for FormDetails' pending field. Position 0 picks an
 * image from the gallery, 1 takes a camera picture, 2 opens SignatureActivity, and 3 asks for
 * confirmation. Each launched activity uses its own request code (1, 2 or 3), so FormDetails can
 * tell the results apart. The camera and signature choices first set the pending field's image
 * paths and name and create its directory.
 */
package nl.nornemex.gomapforms.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.io.File;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.logic.AppLogic;

class ImageSourceItemClickListener implements AdapterView.OnItemClickListener {

    final FormDetails details;

    ImageSourceItemClickListener(FormDetails details) {
        this.details = details;
    }

    @Override
    public void onItemClick(AdapterView av, View v, int position, long id) {
        RelativeLayout item = (RelativeLayout) v;
        // Disabled items are ignored and leave the dialog open.
        if (item.isEnabled()) {

            // The source dialog is closed before any activity or confirmation dialog is shown.
            details.dialog2.cancel();
            if (position == 0) {
                // Browse gallery intent
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                details.startActivityForResult(Intent.createChooser(intent, details.getString(R.string.dialog_selecteer_afbeelding)),
                        1);
            } else if (position == 1) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The image directory is derived from the form's server id, and the image name
                // from the attribute's server id. These are set on the pending field before
                // launching so the result handler can locate the file.
                details.pendingField.setImagePaths(details.currentForm.getForm().getServerId());
                details.pendingField.setImageName(details.pendingField.getAttribute().getServerId());
                String fileNamePath = details.pendingField.getPathDir() + details.pendingField.getImageName() + ".jpg";
                AppUtils.makeDirs(details.pendingField.getPathDir()); // Make sure the picture dir exists
                // The camera writes its full picture to a fixed file name inside the pending
                // field's directory, which exists because of the makeDirs call above.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(details.pendingField.getPathDir() + "newCameraPicure" + ".jpg")));
                details.startActivityForResult(cameraIntent, 2);
            } else if (position == 2) {
                details.pendingField.setImagePaths(details.currentForm.getForm().getServerId());
                details.pendingField.setImageName(details.pendingField.getAttribute().getServerId());
                AppUtils.makeDirs(details.pendingField.getPathDir()); // Make sure the picture dir exists
                // The shared thumbnail is cleared before the signature screen opens.
                AppLogic.getInstance().setThumbnail((Bitmap) null);
                Intent intent = new Intent(details, SignatureActivity.class);
                details.startActivityForResult(intent, 3);
            } else if (position == 3) {

                AlertDialog.Builder builder = new AlertDialog.Builder(details);
                builder.setIcon(R.drawable.ic_launcer);
                // Both the yes and the no button go to details.dialogClickListener, which receives
                // the choice.
                builder.setMessage(details.getString(R.string.dialog_weet_u_zeker))
                        .setPositiveButton(details.getString(R.string.yes),
                                details.dialogClickListener).setNegativeButton(details.getString(R.string.no),
                        details.dialogClickListener).show();
            }
        }
    }
}
