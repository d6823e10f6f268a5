/*
 * A ViewGroup that hosts a touch layer carrying the tile, geometry and marker layers, and converts
 * between world coordinates and pixels through a chain of matrices. baseMatrix fits the world
 * source rect into the target size with the y axis flipped. scaledMatrix adds the current zoom,
 * tileMatrix maps the touch layer's drawing rect onto this view's bounds, and inverseMatrix undoes
 * the whole chain. initialize must run before resize, setActualScale or refreshTiles, because it
 * creates the tile pyramid they use. Work requested before the first layout is queued until
 * onLayout marks the view ready, and tile refreshes are coalesced through handler message 1.
 */
package nl.nornemex.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.nornemex.map.area.ClickableArea;
import nl.nornemex.map.layer.OverlayContainer;
import nl.nornemex.map.layer.OverlayView;
import nl.nornemex.map.layer.TileLayer;
import nl.nornemex.map.layer.TouchLayer;
import nl.nornemex.map.event.MapEventListener;
import nl.nornemex.map.geom.XPoint;
import nl.nornemex.map.grid.TileGrid;
import nl.nornemex.map.grid.ZoomLevel;
import nl.nornemex.map.grid.ZoomPyramid;

public class MapView extends ViewGroup implements View.OnLayoutChangeListener
{
	/**
	 * Natural log of 2, used in initialize to turn a size ratio into a base-2 exponent.
	 */
	private static final double LOG_2 = Math.log(2);

	private static Pattern LEVEL_PATTERN = Pattern.compile("%level%");

	/**
	 * A RectF to hold the source rect in real-world coordinates
	 */
	private RectF sourceRect = new RectF();

	/**
	 * A RectF to hold the target rect in view coordinates
	 */
	private RectF targetRect = new RectF();

	/**
	 * Starts as the parent's drawing rect and is replaced by the parent's new bounds on each size
	 * change; fitMinScale compares it with targetRect.
	 */
	public Rect viewRect = new Rect();
	/**
	 * The touch layer's current drawing rect, refreshed on every tile refresh and used for the
	 * saved center.
	 */
	private Rect drawingRect = new Rect();
	/**
	 * This view's own layout bounds, the destination rect of tileMatrix.
	 */
	private Rect viewportRect = new Rect();

	/**
	 * A matrix to scale and translate points from world coordinates to the view rect
	 */
	private Matrix baseMatrix = new Matrix();
	private Matrix scaledMatrix = new Matrix();

	private Matrix combinedMatrix = new Matrix();

	private Matrix tileMatrix = new Matrix();

	private Matrix inverseScaledMatrix = new Matrix();
	/**
	 * Maps screen points back to world coordinates; updateInverseMatrix keeps it in step with
	 * scaledMatrix and tileMatrix.
	 */
	public Matrix inverseMatrix = new Matrix();
	private ZoomPyramid tiles;

	private TouchLayer touchLayer = null;
	public TileLayer tileLayer = null;

	public Typeface textTypeface = null;
	public OverlayView geometryLayer = null;

	public OverlayContainer markerLayer = null;

	/**
	 * actualScale is the zoom applied to the world matrix; tileScale and displayScale are the
	 * pyramid's scales for it, pushed to the tile layer by setScale and updateScale respectively.
	 */
	private double actualScale = 1;
	private double displayScale = 1;
	private double tileScale = 1;

	/**
	 * Set to true in onLayout and never reset; until then runWhenReady queues work.
	 */
	private boolean ready = false;
	private ArrayList pendingActions = new ArrayList();
	private double maxScale = 1;
	double minScale = 1;
	public WeakMapHandler handler;
	/**
	 * Cleared when restoring state, so refreshTiles keeps the restored position instead of
	 * recentering.
	 */
	boolean centerOnUpdate = true;
	private int layoutCount = 0;
	private ArrayList postActions = new ArrayList();
	private ArrayList mapEventListeners = new ArrayList();
	public MapEventListener listener = new MapListener(this);
	private Context context;

	/**
	 * The handler is created before setTouchLayer and postRefresh because postRefresh sends
	 * through it; the tile pyramid does not exist yet, so initialize must follow before resizing
	 * or zooming.
	 */
	public MapView(Context context, View parentView)
	{
		super(context);
		this.context = context;
		setId(ViewIds.map_view);
		handler = new WeakMapHandler(this);
		parentView.addOnLayoutChangeListener(this);
		parentView.getDrawingRect(viewRect);
		setTouchLayer(new TouchLayer(context));
		postRefresh();
	}

	public void setTextTypeFace(Typeface typeface)
	{
		textTypeface = typeface;
	}

	/**
	 * Both limits are passed together, so changing one re-applies the other unchanged.
	 */
	public void setMaxScale(double scale)
	{
		maxScale = scale;

		if (getTouchLayer() != null)
			getTouchLayer().setScaleLimits(minScale,maxScale);
	}

	public void setMinScale(double scale)
	{
		minScale = scale;
		if (getTouchLayer() != null)
			getTouchLayer().setScaleLimits(minScale,maxScale);
	}

	public void resize(int width, int height) {

		tiles.setSize(width,height);
		setTargetSize(width,height);
	}

	/**
	 * Set the source rect in world coordinates
	 */
	private void setSourceRect(float left, float top, float right, float bottom){

		sourceRect = new RectF(left,top,right,bottom);
		updateBaseMatrix();
	}

	/**
	 * Set the target rect in view (pixel) coordinates
	 */
	private void setTargetSize(int width, int height){

		// Order matters: the base matrix is rebuilt first, and fitMinScale then reads the new
		// targetRect.
		targetRect = new RectF(0,0,width,height);
		updateBaseMatrix();
		fitMinScale();
		postRefresh();
	}

	private void updateDrawingRect(){
		getTouchLayer().getDrawingRect(drawingRect);
		updateTileMatrix();
	}

	private void setViewportRect(int left, int top, int right, int bottom){

		viewportRect = new Rect(left,top,right,bottom);
		updateTileMatrix();
	}

	/**
	 * Calculate the matrix to transform "world" coordinates to the view rectangle
	 */
	private void updateBaseMatrix() {
		// CENTER keeps the aspect ratio and centers the world rect. The y flip maps pixel y to -y
		// and the translate adds the height, so a point that landed on pixel row 0 ends on row
		// height.
		baseMatrix.setRectToRect(sourceRect,targetRect, Matrix.ScaleToFit.CENTER);

		baseMatrix.postScale(1f,-1f);
		baseMatrix.postTranslate(0,targetRect.height());
		updateScaledMatrix();
	}



	/**
	 * Sets the scale (zoom) level of the whole map view.
	 * @param scale The new view scale
	 */
	public void setActualScale(double scale){
		// Only recomputes the scale and the matrices; setScale is the path that also pushes the
		// new scale to the layers.
		actualScale = scale;

		tileScale = tiles.scaleForLevel(scale);

		updateScaledMatrix();
	}

	/**
	 * Using baseMatrix and the current scale, calculate the matrix to transform "world" coordinates to view.
	 */
	private void updateScaledMatrix() {
		// A fresh copy of baseMatrix each time, so the zoom is applied once rather than
		// compounding.
		scaledMatrix = new Matrix(baseMatrix);
		scaledMatrix.postScale((float)actualScale, (float)actualScale);
		scaledMatrix.invert(inverseScaledMatrix);
		updateInverseMatrix();
	}

	private void updateTileMatrix() {
		tileMatrix.setRectToRect(new RectF(drawingRect),new RectF(viewportRect), Matrix.ScaleToFit.CENTER);
		updateInverseMatrix();
	}

	private void updateInverseMatrix(){
		combinedMatrix = new Matrix(scaledMatrix);
		combinedMatrix.postConcat(tileMatrix);
		// Matrix.invert leaves inverseMatrix untouched and returns false when the combined matrix
		// is singular, for example when the target rect has zero size.
		combinedMatrix.invert(inverseMatrix);
	}

	/**
	 * based on the current target rect and the view rect,
	 * recalculate and set the minimum zoom factor.
	 */
	private void fitMinScale() {
		// Float division of the view size by the target size; for a 1080x1920 view and a 540x1080
		// target the result is min(2.0, 1.78) = 1.78.
		setMinScale(Math.min(viewRect.width()/targetRect.width(),viewRect.height()/targetRect.height()));
	}

	/**
	 * Sets the source rect by specifying bounding coordinates in "world" coordinates.
	 * IMPORTANT: parameters are in the order North, East, South, West (y,x,y,x).
	 */
	public void setSourceRectFromCoords(double north, double east, double south, double west){
		// The bounds are reordered into left, top, right, bottom as west, north, east, south.
		setSourceRect((float)west,(float)north,(float)east,(float)south);
	}

	public void setOnMapEventListener(MotionListener event) {
		getTouchLayer().setPreMapActionsListener(event);
	}

	/**
	 * Sets the level for scale 1 from the level pyramid as the current level
	 * and, unless restoring the instance state, schedules a redraw
	 */
	public void refreshTiles()
	{
		// The level for scale 1 becomes current, and its grid dimensions become the touch layer's
		// scrollable size.
		ZoomLevel level = tiles.levelForScale(1.0);
		tiles.setCurrentLevel(level.level);

		TileGrid grid = tiles.getCurrentGrid();
		final int width = grid.getWidth();
		final int height = grid.getHeight();

		getTouchLayer().setViewSize(width,height);

		tileLayer.setTileGrid(grid);

		// unless restoring the instance state, reset the scroll to center
		if (centerOnUpdate)
			scheduleRedraw(true);
	}

	/**
	 * Initializes the tile pyramid, adding one zoom level per substitution of
	 * %level% in tilePath
	 */
	public void initialize(int width, int height, String tilePath) {

		// Creates one pyramid level per power of two above 256 pixels, plus one. For a 1000x600
		// map, 1000/256 is about 3.9, its log2 about 1.97, rounded up to 2, giving 3 levels
		// numbered 0 to 2. Maps up to 256 pixels get a single level 0.
		int initialLevel = 1;

		tiles = new ZoomPyramid();
		resize(width,height);

		final int maxImageSize = 256;
		int maxSize = Math.max(width,height);

		if (maxSize > maxImageSize)
			initialLevel = 1 + (int) Math.ceil(Math.log((double)maxSize/maxImageSize)/LOG_2);

		Matcher matcher = LEVEL_PATTERN.matcher(tilePath);
		for (int level=0; level<initialLevel; level++){
			// replaceFirst resets the matcher on each call, so the same matcher serves every
			// level; only the first "%level%" is substituted.
			setTileUrl(matcher.replaceFirst(Integer.toString(level)));
		}
		refreshTiles();
	}

	/**
	 * Adds a zoom level to the tile pyramid for the given urlTemplate
	 * Call before using refreshTiles
	 */
	public void setTileUrl(String urlTemplate) {
		tiles.addUrlTemplate(urlTemplate);
	}

	public void refreshLayers(boolean forceReload, ArrayList urls) {

		// Loads in progress are cancelled only on a forced reload, while the cache is cleared on
		// every call.
		if (forceReload) tileLayer.cancelLoad();
		tileLayer.clearCache();
		tiles.setUrls(forceReload,urls);
		postRefresh();
	}

	/**
	 * Once the view is ready the action runs at once on the caller's thread; before that it is
	 * queued and later posted to the view's message queue.
	 */
	public void runWhenReady(Runnable action) {
		if (ready){
			action.run();
		}
		else{
			pendingActions.add(action);
		}
	}

	public void clearPendingActions(){
		pendingActions.clear();
	}

	public void centerOnPoint(Point visibleCenter) {
		getTouchLayer().centerOn(visibleCenter);
	}

	/**
	 * scaledMatrix already includes the zoom, so no extra scaling is applied here; panToBase
	 * projects without zoom and lets panTo multiply by actualScale.
	 */
	public void panToScaled(double x, double y){ panTo(projectToPoint(x,y,scaledMatrix),false); }


	public void panToBase(double x, double y) {
		panTo(projectToPoint(x,y,baseMatrix),true);
	}

	public void drawGeometries(ArrayList geometries, Paint paint){

		geometryLayer.addPolylineAndApply(geometries,paint, scaledMatrix);
	}

	public void drawPath(Path path, Paint paint){
		geometryLayer.addPath(path,paint,scaledMatrix);
	}

	public void clearGeometry(){
		geometryLayer.clearAll();
		invalidate();
	}

	public void drawLabel(String label, PointF center, double radians){
		drawColoredLabel(label,center,radians,Color.BLACK);
	}

	public void drawColoredLabel(String label, PointF center, double radians, int color){
		Paint paint = new Paint();
		paint.setColor(color);
		// Text grows with the zoom: at scale 2 the size is 30.
		paint.setTextSize(15*(float)actualScale);
		paint.setTextAlign(Paint.Align.CENTER);

		float[] tempWidths = new float[label.length()];
		paint.getTextWidths(label,tempWidths);

		float totalWidth = 0;
		for (float temp : tempWidths){
			totalWidth += temp; 
		}

		if (textTypeface != null) paint.setTypeface(textTypeface);

		float baselineOffset = 14;

		float fontheight = ((float)totalWidth/(float)actualScale)*baselineOffset;

		PointF labelEnd = new PointF(totalWidth,0);
		ArrayList rotate = new ArrayList();
		rotate.add(new PointF(0,0) );
		rotate.add(labelEnd);

		// The text's pixel width is mapped through inverseMatrix, so labelWidth is in world units.
		// The path spans that width, centered on the point along the given angle; at 0 radians it
		// runs horizontally from center.x - labelWidth/2 to center.x + labelWidth/2.
		transformList(rotate);

		float labelWidth = ((PointF)rotate.get(1)).x-((PointF)rotate.get(0)).x;

		Path labelPath = new Path();

		labelPath.moveTo(center.x-(labelWidth/2)*(float)Math.cos(radians), center.y-(labelWidth/2)*(float)Math.sin(radians));
		labelPath.lineTo(center.x+(labelWidth/2)*(float)Math.cos(radians), center.y+(labelWidth/2)*(float)Math.sin(radians));

		geometryLayer.addTextOnPath(label, labelPath, paint, scaledMatrix);
	}

	public void drawMarker(PointF coords) {
		geometryLayer.placeWorldPoint(coords,scaledMatrix);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The measured size is that of the largest visible child, at least the suggested minimum,
		// resolved against the parent's constraints.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		int maxWidth = 0;
		int maxHeight = 0;

		final int count = getChildCount();
		for (int temp=0; temp<count; temp++){
			final View child = getChildAt(temp);
			if (child.getVisibility() != GONE){
				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();
				maxWidth = Math.max(maxWidth, width);
				maxHeight = Math.max(maxHeight, height);
			}
		}
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		int measuredWidth = resolveSize(maxWidth, widthMeasureSpec);
		int measuredHeight = resolveSize(maxHeight, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);

	}

	public void onLayoutChange(
			View scaledMapView, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {

		// Only an actual change of the parent's bounds updates viewRect, the minimum scale and the
		// tiles.
		if ((bottom != oldBottom) || (top != oldTop) || (left != oldLeft) || (right != oldRight)){
			viewRect = new Rect(left,top,right,bottom);
			fitMinScale();
			postRefresh();
		}

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int count = getChildCount();
		for (int temp=0; temp<count; temp++){
			View child = getChildAt(temp);
			if (child.getVisibility() != GONE){
				// Every child is placed at the origin with its measured size, so the children
				// overlap.
				child.layout(0,0,child.getMeasuredWidth(),child.getMeasuredHeight());
			}
		}

		if (changed) {
			setViewportRect(l,t,r,b);
		}

		if (!ready){
			layoutCount++;
			// With the touch layer as the one direct child added in setTouchLayer, the threshold
			// is 0, so the first layout pass marks the view ready.
			if (layoutCount >= getChildCount()-1){
				ready = true;
				runPendingActions();
			}
		}
	}

	private void runPendingActions() {
		for (Object action : pendingActions){
			// Queued actions are posted rather than run, so they execute after this layout pass
			// completes; the queue is then cleared.
			post((Runnable)action);
		}
		clearPendingActions();
		postRefresh();
	}

	private void scheduleRedraw(boolean resetScroll) {
		runWhenReady(new ZoomRunnable(this,resetScroll));
	}
	@Override
	public Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putDouble("actualScale",actualScale);
		float[] center = new float[]{ drawingRect.exactCenterX(),drawingRect.exactCenterY() };

		// The drawing-rect center is mapped through inverseScaledMatrix, so the saved center is in
		// world coordinates rather than zoomed pixels.
		inverseScaledMatrix.mapPoints(center);

		bundle.putFloatArray("center",center);

		return bundle;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			final double actualScale = bundle.getDouble("actualScale");
			final float[] conversionCenter = bundle.getFloatArray("center");
			// Recentering is turned off, and the saved zoom and center are applied only once the
			// view is ready; states that are not a Bundle go straight to the superclass.
			centerOnUpdate = false;
			runWhenReady(new ZoomToPointRunnable(this, actualScale, conversionCenter));
			super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
			return;
		}
		super.onRestoreInstanceState(state);
	}

    /**
     * Does nothing when the scale is unchanged; otherwise the matrices are recomputed before the
     * new scaledMatrix is handed to the geometry layer.
     */
    final void setScale(double scale){
        if (actualScale != scale){
            setActualScale(scale);
            tileLayer.setScale(tileScale);
            geometryLayer.applyMatrix(scaledMatrix);
            markerLayer.setScale(actualScale);
        }
    }

    /**
     * The level is clamped to the pyramid, and the display scale is the one for the clamped level.
     * The grid is set only when that level differs from the current one.
     */
    final void updateScale(){
        int oldLevel = tiles.getCurrentLevel();
        ZoomLevel level = tiles.levelForScale(actualScale);
        tiles.setCurrentLevel(level.level);
        displayScale = tiles.scaleForLevel(actualScale);
        if (tiles.getCurrentLevel() != oldLevel) {
            tileLayer.setTileGrid(tiles.getCurrentGrid());
        }
        tileLayer.setScale(displayScale);
		postRefresh();
    }

    /**
     * Converts the points in place from screen to world coordinates; the caller's PointF objects
     * are changed.
     */
    public void transformList(ArrayList points)
    {
        transformPoints(points,inverseMatrix);
    }

    private void transformFloats(float[] points, Matrix m)
    {
        m.mapPoints(points);
    }

    private void transformPoints(ArrayList points, Matrix m )
    {
        int length = points.size();

        // Points are packed as x,y pairs so the matrix maps them all in one call, then written
        // back to the same objects.
        float[] coords = new float[length*2];

        for(int temp=0; temp<length; temp++){

            PointF point = (PointF)points.get(temp);

            coords[temp*2] = point.x;
            coords[(temp*2)+1] = point.y;
        }

        m.mapPoints(coords);

        for(int temp=0; temp<length; temp++){

            PointF point = (PointF)points.get(temp);

            point.set(coords[temp*2],coords[(temp*2)+1]);

        }
    }
	
	private Point projectToPoint(double x, double y, Matrix matrix){
		float[] coords = new float[] { (float)x,(float)y };
		transformFloats(coords,matrix);
		return new XPoint(coords);
	}
	
	/**
	 * The boolean parameter shadows the field of the same name; when true, the point is multiplied
	 * by the current zoom.
	 */
	private void panTo(Point coords,boolean actualScale){
		if (actualScale){
			XPoint toPoint = new XPoint(coords);
			toPoint.scale(this.actualScale);
			coords = toPoint;
		}

		getTouchLayer().panTo(coords);
	}
	
	private void panBy(Point vector, boolean actualScale){
		if (actualScale){
			XPoint convertedVector = new XPoint(vector);
			convertedVector.scale(this.actualScale);
			vector = convertedVector;
		}
		getTouchLayer().panBy(vector);
	}
	
	final void fireTapEvent(Point coordinates){
		XPoint convertedPoint = new XPoint(coordinates);
		// The tap is divided by the zoom so areas are tested in unzoomed coordinates; every area
		// containing the point is clicked, not just the first.
		convertedPoint.scale(1/actualScale);
		final Iterator iterator = mapEventListeners.iterator();
		while (iterator.hasNext()){
			ClickableArea area = (ClickableArea)iterator.next();
			if (area.contains(convertedPoint)) area.click();
		}
	}

	public void handleMessage(Message msg) {
		switch (msg.what)
		{
			case 1: // re-scale the tiles
			{
				// The drawing rect is read fresh first, so the tiles and the inverse matrix match
				// the current scroll position.
				updateDrawingRect();
				tileLayer.updateTiles(drawingRect,displayScale);
				break;
			}
		}		
	}
	
	public void postRefresh(){

		// A pending refresh is dropped and rescheduled, so a burst of calls produces one refresh
		// 200 ms after the last call.
		if (handler.hasMessages(1))
		{
			handler.removeMessages(1);
		}

		final int retryMilliseconds = 200;
		handler.sendEmptyMessageDelayed(1,retryMilliseconds);
	}

	public TouchLayer getTouchLayer() { return touchLayer; }

	public void setTouchLayer(TouchLayer touchLayer)
	{
		this.touchLayer = touchLayer;

		// listener comes from a field initializer, so it already exists when the constructor calls
		// this method.
		touchLayer.setPostMapActionsListener(listener);
		touchLayer.setId(ViewIds.touch_layer);
		// Only the touch layer becomes a child of this view; the tile, geometry and marker layers
		// are added to it in that order, and each call creates new layers that replace the public
		// references.
		addView(touchLayer);

		tileLayer = new TileLayer(context);
		tileLayer.setId(ViewIds.tile_layer);
		touchLayer.addLayer(tileLayer);

		geometryLayer = new OverlayView(context);
		geometryLayer.setId(ViewIds.geometry_layer);
		touchLayer.addLayer(geometryLayer);

		markerLayer = new OverlayContainer(context);
		markerLayer.setId(ViewIds.marker_layer);
		touchLayer.addLayer(markerLayer);
	}

	public void setDefaultPaint(Paint paint)
	{
		if (geometryLayer != null)
			geometryLayer.setDefaultPaint(paint);
	}
}
