/*
 * Resolves image names in alert HTML to bundled drawables for Html.fromHtml; AlertBuilder creates
 * one with the context it shows the dialog in.
 */
package nl.nornemex.gomapforms.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import nl.nornemex.gomapforms.R;

/**
 * Retrieves images from the Android resources
 */
class HtmlImageGetter implements Html.ImageGetter {
	final AlertBuilder builder;
	final Context context;


	HtmlImageGetter(AlertBuilder builder, Context context) {
		this.builder = builder;
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		int res;
		if (source.equals("up_arrow_green")) {
			res = R.drawable.up_arrow_green;
		} else if (source.equals("bullet_green")) {
			res = R.drawable.bullet_green;
		} else if (source.equals("bullet_red")) {
			res = R.drawable.bullet_red;
		} else {
			// Any name other than the three listed returns null.
			return drawable;
		}
		drawable = context.getResources().getDrawable(res);
		// Fixed 25 by 25 pixel bounds set the image's size in the text, whatever the drawable's
		// own dimensions.
		drawable.setBounds(0, 0, 25, 25);
		return drawable;
	}
}
