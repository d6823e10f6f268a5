/*
 * ImageView that shows a tile's bitmap with matrix scaling. Once its tile reports loaded, it
 * overlays a dashed border and a centred label taken from the tile's file name. setTile must run
 * before drawing, because onDraw reads the tile, label and bounds that it sets; setTile also links
 * the tile back to this view.
 */
package nl.nornemex.map.tile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.widget.ImageView;

public class TileView extends ImageView
{
	private Tile tile;
	private String label;
	private Paint strokePaint;
	private Paint textPaint;
	private Rect bounds;

	public TileView(Context context)
	{
		super(context);

		setAdjustViewBounds(false);
		setScaleType(ScaleType.MATRIX);

		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		// A stroke width of 0 draws a one-pixel hairline, dashed as 5 on and 5 off.
		strokePaint.setStrokeWidth(0.0F);
		strokePaint.setPathEffect(new DashPathEffect(new float[]
		{ 5.0F, 5.0F }, 0.0F));
		textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		float textSize = textPaint.getTextSize();
		textPaint.setTextSize(2.0F * textSize);
	}

	public Tile getTile()
	{
		return tile;
	}

	public void setTile(Tile tile_, Bitmap bmp)
	{
		String s0 = tile_.toString();
		int x = s0.indexOf(".");
		label = s0.substring(0, x);

		// file name is expected as <prefix>_<col>_<row>.<ext>
		String s3 = s0.substring(s0.indexOf("_") + 1, s0.indexOf("."));
		String s1 = s3.substring(0, s3.indexOf("_"));
		String s2 = s3.substring(s3.indexOf("_") + 1);

		int i1 = Integer.parseInt(s1);

		int i2 = Integer.parseInt(s2);

		int linecolor;
		if ((i1 + i2) % 2 == 0)
			linecolor = Color.BLACK;
		else
			linecolor = Color.MAGENTA;

		strokePaint.setColor(linecolor);
		textPaint.setColor(linecolor);

		// The border is inset one pixel inside a 256-pixel tile.
		bounds = new Rect(1, 1, 255, 255);
		this.tile = tile_;
		tile_.view = this;
		setImageBitmap(bmp);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (!tile.isLoaded())
			return;

		canvas.drawRect(bounds, strokePaint);
		canvas.drawText(label, bounds.centerX(), bounds.centerY(), textPaint);
	}
}
