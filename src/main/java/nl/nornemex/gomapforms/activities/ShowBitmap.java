/*
 * Shows the image belonging to AppLogic's current form attribute. The title is built from the
 * attribute name and the display addresses of the current form and its parent. The file is read
 * from disk once, in onCreate.
 */
package nl.nornemex.gomapforms.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.FormField;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;

public class ShowBitmap extends BaseActivity2 {
    private Bitmap bitmap;
    private ImageView bitmapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showbitmap);

        bitmapView = (ImageView)findViewById(R.id.imaBitmap);
        FormField currentAttribute = AppLogic.getInstance().getCurrentAttribute();
        String imageName = currentAttribute.getImageName();

        // No separator is inserted between the parts: a directory "/x/" and the name "p1" give
        // "/x/p1.jpg".
        String finalLocation = currentAttribute.getPathDir() + imageName + ".jpg";
        // decodeFile returns null when the file is missing or cannot be decoded, and passing null
        // to setImageBitmap leaves the view empty.
        bitmap = BitmapFactory.decodeFile(finalLocation);
        bitmapView.setImageBitmap( bitmap );

        TextView lblFormName = (TextView)findViewById(R.id.lblFormName);
        TextView lblFormAdres = (TextView)findViewById(R.id.lblFormAdres);

        setFormTitle( lblFormName, lblFormAdres, currentAttribute.getName() );
    }

    /**
     * Builds an HTML string such as " <b>Name</b> - form address - parent address", then appends a
     * string resource when drawing is enabled. Html.fromHtml turns the b tags into bold text.
     */
    private void setFormTitle(TextView lblFormName, TextView lblFormAdres, String attributeCaption) {
        StringBuilder formTitle = new StringBuilder();
        formTitle.append( " <b>");
        formTitle.append( attributeCaption );
        formTitle.append( "</b> - ");
        formTitle.append( AppLogic.getInstance().getCurrentForm().getDisplayAddress());
        formTitle.append( " - ");
        formTitle.append( AppLogic.getInstance().getCurrentParent().getDisplayAddress() );

        if( AppLogic.getInstance().isDrawingEnabled() )
            formTitle.append( " " + getString(R.string.opdrachtVerzonden) );

        setTitle( Html.fromHtml(formTitle.toString()) );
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
        return Screen.ShowBitmap;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void screenTransitionHandler(ScreenParams params) {
        super.screenTransitionHandler(params);
    }
}
