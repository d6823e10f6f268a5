/*
 * Touch-driven signature surface. Finished strokes are drawn into the activity's signatureBitmap.
 * The stroke in progress is kept in a path and drawn over the bitmap until the finger lifts, when
 * it is painted into the bitmap and reset. Strokes use activity.paint, and bmPaint only copies the
 * bitmap to the screen.
 */
package nl.nornemex.gomapforms.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {
	private Canvas canvas;
	private Path path = new Path();
	private Paint bmPaint = new Paint(Paint.DITHER_FLAG);
    final SignatureActivity activity;

	private float lastX, lastY;

	public SignatureView(SignatureActivity activity, Context c) {
		super(c);
        this.activity = activity;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new white bitmap is made on every size change, so strokes drawn before a resize are
		// dropped.
		activity.signatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		
		canvas = new Canvas(activity.signatureBitmap);
		canvas.drawARGB(255, 255, 255, 255);		
		bmPaint.setStrokeWidth(5);		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		        
		canvas.drawBitmap(activity.signatureBitmap, 0, 0, bmPaint);

		canvas.drawPath(path, activity.paint);
	}

	private void startStroke(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
	}

	private void extendStroke(float x, float y) {
		// The flag is set on any move, even one too small to extend the path.
		activity.hasSignature = true;
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);
		// Moves under 4 px on both axes are skipped. Otherwise a curve runs toward the midpoint
		// with the last point as control. Example: last (10,10), touch (12,11) is skipped; touch
		// (20,10) curves to (15,10).
		if (dx >= 4 || dy >= 4) {
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			lastX = x;
			lastY = y;
		}
	}

	private void endStroke() {
	    // Closes the gap between the last midpoint and the last accepted point before the path is
	    // painted into the bitmap.
	    path.lineTo(lastX, lastY);
	    canvas.drawPath(path, activity.paint);		
		path.reset();
	}	
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	startStroke(x,y);
	            invalidate();
	    	    break;	    
	
	        case MotionEvent.ACTION_MOVE:
	        	extendStroke(x, y);
	            invalidate();
	            break;
	
	        case MotionEvent.ACTION_UP:
	            endStroke();
	            invalidate();
	            break;
        }

        // Returning true claims the gesture, so move and up events keep arriving after the down.
        return true;
    }	
}
