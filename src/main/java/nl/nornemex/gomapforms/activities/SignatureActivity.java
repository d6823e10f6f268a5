/*
 * Hosts a SignatureView for drawing and sets up a black, anti-aliased stroke Paint with round
 * joins and caps and a width of 5. On Back, the signature bitmap is handed to
 * AppLogic.setThumbnail only if it exists and hasSignature is true. The activity then finishes
 * with RESULT_OK and its own intent.
 */
package nl.nornemex.gomapforms.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;

public class SignatureActivity extends BaseActivity {

	/**
	 * This class never assigns these fields. onBackPressed reads the bitmap and the flag, and
	 * stores the bitmap only when both are set.
	 */
	Bitmap signatureBitmap;
	Paint paint;
	boolean hasSignature = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SignatureView signatureView = new SignatureView(this, this);
		setContentView(signatureView);

        StringBuilder formHeader = new StringBuilder();
        formHeader.append( " <b>");
        formHeader.append( getString(R.string.signature_form_header_text) );
        formHeader.append( "</b>");

        setTitle( Html.fromHtml(formHeader.toString()) );

		// basic paint config
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);
	}

    @Override
	public void onBackPressed() {
        if ( (signatureBitmap != null) && hasSignature ) {
            AppLogic.getInstance().setThumbnail(signatureBitmap);
        }

		// RESULT_OK is returned even when no signature was stored.
		setResult(RESULT_OK, getIntent());
		finish();
	}
}
