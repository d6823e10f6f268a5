/*
 * Runs the sketch editor screen. It builds the tool bar, switches the DrawingMapView between
 * selection, line, symbol, measurement, text and ruler tools, and runs analytics timings and a GPS
 * marker alongside. Each tool handler first calls detachTool, which deactivates the current tool
 * and installs the idle tool. If the handler's toggle is checked, it then creates a new tool and
 * registers it with both the DrawingModel and the map view, so the two hold the same tool. The
 * option dialog shown through SketchLogic calls back into onOption1 to onOption4, which turn the
 * current DrawMode plus the chosen option into one of the handlers. The map view is built in
 * setupMapView, which must run before any tool handler because they all dereference mapView.
 */
package nl.nornemex.draw.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

import com.squareup.otto.Subscribe;

import nl.nornemex.db.types.Account;
import nl.nornemex.draw.DrawingModel;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.history.HistoryManager;
import nl.nornemex.draw.view.DrawingMapView;
import nl.nornemex.draw.tools.AbstractTool;
import nl.nornemex.draw.tools.IdleTool;
import nl.nornemex.draw.tools.stroke.StrokeTool;
import nl.nornemex.draw.tools.placement.FreeDrawTool;
import nl.nornemex.draw.tools.split.PolylineTool;
import nl.nornemex.draw.split.SplitTool;
import nl.nornemex.draw.measurement.MeasurementTool;
import nl.nornemex.draw.tools.line.LineDrawTool;
import nl.nornemex.draw.reshape.ReshapeTool;
import nl.nornemex.draw.ruler.RulerTool;
import nl.nornemex.draw.edit.SelectionTool;
import nl.nornemex.draw.tools.symbol.SymbolTool;
import nl.nornemex.draw.text.TextTool;
import nl.nornemex.geo.LocationTracker;
import nl.nornemex.geo.analytics.AnalyticsManager;
import nl.nornemex.geo.analytics.TrackingEvent;
import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.BaseActivity2;
import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.common.AlertType;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.data.Coordinate;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.ReservedMarkerFive;
import nl.nornemex.gomapforms.logic.ReservedMarkerTwo;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;
import nl.nornemex.gomapforms.logic.SketchLogic;

/**
 * Passes itself twice to every tool it creates, once as the Context and once as the DrawEditorView
 * the tool reports back to through methods such as setMessage, setDirty and setLocation.
 */
public class DrawEditor extends BaseActivity2 implements View.OnTouchListener, DrawEditorView {

    /**
     * Stays null until setupMapView runs. detachTool and every tool handler call methods on it
     * without a null check.
     */
    DrawingMapView mapView;
    private View editorRoot;
    /**
     * selectTool unchecks all of these plus textToggle and measuredRulerToggle before checking
     * one, so at most one tool toggle is checked after it returns.
     */
    private ToggleButton selToggle, mulToggle, symToggle, maaToggle;
    private ToggleButton measuredRulerToggle;

    ToggleButton gpsToggle;
    private ImageButton deleteButton;
    ImageButton undoButton;
    ImageButton redoButton;
    private ToggleButton textToggle;
    private FrameLayout mapContainer;
    /**
     * Each container wraps one tool button. updateToolButtonVisibility hides or shows the
     * containers together with their buttons, and updateButtonStates enables or disables the
     * delete, undo and redo containers together with their buttons.
     */
    private ViewGroup textContainer, selContainer, mulContainer, symContainer, maaContainer, delContainer, undoContainer, redoContainer;
    private AnalyticsManager tracker;
    public RelativeLayout rulerContainer;
    public TextView rulerValueText;
    /**
     * Created in setupMapView. Any detachTool call made before that installs a null tool.
     */
    private IdleTool idleTool;

    /**
     * Set together with sketchManager.setTool and mapView.setOnMapEventListener everywhere, so it
     * matches the tool that receives map events.
     */
    private AbstractTool currentTool;
    private DrawMode currentMode;
    /**
     * Remember the last option chosen per mode. They are passed to the option dialog so it can
     * mark the current choice, and finishEditing passes symbolOption when dismissing it.
     */
    private DrawOption symbolOption, lineOption, measureOption;
    private Account account;
    private FormLogic discipline, revision;

    /**
     * Read once in onCreate from the selected form. It picks the measurement-sketch or
     * discipline-sketch variant of every analytics event and timing on this screen.
     */
    private boolean measurementSketch;
    /**
     * Keeps the last MeasurementTool created even after detachTool replaces it. onBackPressed asks
     * this instance whether the screen may close.
     */
    private MeasurementTool measurementTool;
    AppLogic appState2;
    /**
     * The DrawingModel from AppLogic's drawing cache. Inside setupMapView a local variable with
     * the same name refers to the SketchLogic singleton instead.
     */
    private DrawingModel sketchManager;
    private ViewGroup measurementWindow, measurementFieldsContainer;
    private TextView toolAssistText;
    private ArrayList optionLabels;
    public Button nextRevisionableButton;
    /**
     * When true, onPause reopens the sketch through AppLogic before tearing down the editing
     * state.
     */
    protected boolean keepAlive = false;
    /**
     * Any value other than Off counts as on in isGpsOn.
     */
    GpsState gpsState;
    Handler handler2 = new Handler();
    /**
     * Set only by startGps and cleared by stopGps. onResume and onPause use its non-null value to
     * re-register or remove the GPS listener across pauses.
     */
    private LocationTracker locationService;
    private LocationListener gpsListener;
    Runnable pendingTask;

    /**
     * The GPS listener and the blink runnable both keep a reference to this activity so they can
     * call back into it.
     */
    public DrawEditor() {
        gpsState = GpsState.Off;
        gpsListener = new LocationUpdateListener(this);
        pendingTask = new GpsBlinkRunnable(this);
    }

    /**
     * Looks up every view, applies the initial button and margin states, installs the undo
     * listener and starts the open/close analytics timing. The map view is not built here.
     */
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Must come before every findViewById call below, which would otherwise return null.
        setContentView(R.layout.main);

        appState2 = AppLogic.getInstance();
        sketchManager = appState2.getDrawingCache();

        // The map container's parent is the editor root. setupMapView hands it to the
        // DrawingMapView constructor.
        editorRoot = (View) findViewById(R.id.map_view_container).getParent();
        editorRoot.setBackgroundColor(Color.parseColor("#eeeeee"));

        mapContainer = (FrameLayout) findViewById(R.id.map_view_container);

        // Switches the whole editor tree to software rendering.
        editorRoot.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        gpsToggle = (ToggleButton) findViewById(R.id.btnGps);

        selToggle = (ToggleButton) findViewById(R.id.btnSel);
        mulToggle = (ToggleButton) findViewById(R.id.btnMul);
        symToggle = (ToggleButton) findViewById(R.id.btnSym);
        maaToggle = (ToggleButton) findViewById(R.id.btnMaa);
        textToggle = (ToggleButton) findViewById(R.id.btnTxt);
        measuredRulerToggle = (ToggleButton) findViewById(R.id.btnMet);

        deleteButton = (ImageButton) findViewById(R.id.btnDel);
        undoButton = (ImageButton) findViewById(R.id.btnUndo);
        redoButton = (ImageButton) findViewById(R.id.btnRedo);

        selContainer = (ViewGroup) findViewById(R.id.btnSelContainer);
        textContainer = (ViewGroup) findViewById(R.id.btnTxtContainer);
        mulContainer = (ViewGroup) findViewById(R.id.btnMulContainer);
        symContainer = (ViewGroup) findViewById(R.id.btnSymContainer);
        maaContainer = (ViewGroup) findViewById(R.id.btnMaaContainer);
        delContainer = (ViewGroup) findViewById(R.id.btnDelContainer);
        undoContainer = (ViewGroup) findViewById(R.id.btnUndoContainer);
        redoContainer = (ViewGroup) findViewById(R.id.btnRedoContainer);

        rulerContainer = (RelativeLayout) findViewById(R.id.rulerValueContainer);
        rulerValueText = (TextView) findViewById(R.id.rulerValue);

        // Initial options: Option2 for symbols and measurement, Option1 for lines.
        symbolOption = DrawOption.Option2;
        lineOption = DrawOption.Option1;
        measureOption = DrawOption.Option2;

        measurementWindow = (ViewGroup) findViewById(R.id.drawingEditorMeasurementWindow);
        toolAssistText = (TextView) findViewById(R.id.drawingEditorMeasurementWindowToolAssist);
        measurementFieldsContainer = (ViewGroup) findViewById(R.id.drawingEditorMeasurementsFields);

        // Order matters. updateUndoRedoIcons runs after updateButtonStates, so undo and redo
        // always start disabled and greyed even when updateButtonStates enabled them.
        updateTitle();
        updateStatus();
        finishEditing();
        resetView();
        hideRuler();
        updateToolButtonVisibility();
        updateButtonStates();
        updateUndoRedoIcons();

        // Greys out delete only when a drawing exists and has no figures. With no drawing, delete
        // keeps the state updateButtonStates gave it.
        if (sketchManager.getDrawing() != null && sketchManager.getDrawing().getFigures().size() == 0)
            setButtonEnabled(this, false, deleteButton, getResources().getIdentifier("ic_teken_verwijderen", "drawable", getPackageName()));

        // The listener receives this activity so history changes can update the undo and redo
        // buttons.
        HistoryManager.getInstance().setListener(new UndoStateListener(this));

        nextRevisionableButton = (Button) findViewById(R.id.btnNextRevisionable);
        nextRevisionableButton.setOnClickListener(new DrawEditorClickListener(this));

        revision = AppLogic.getInstance().getFormList(false);
        discipline = AppLogic.getInstance().getSelectedForm(false);
        account = AppLogic.getInstance().getAccount();
        // discipline must be non-null here. Its hasMeasurementSketch() flag picks the analytics variants
        // for this screen.
        measurementSketch = discipline.hasMeasurementSketch();

        tracker = AnalyticsManager.getInstance();

        // The CLOSE timing started here is stopped in onBackPressed, so it measures how long the
        // editor stays open.
        if (measurementSketch) {
            tracker.trackEvent(account, revision, TrackingEvent.MEASUREMENT_SKETCH_OPEN);
            tracker.startTiming(account, revision, TrackingEvent.MEASUREMENT_SKETCH_CLOSE);
        } else {
            tracker.trackEvent(account, revision, discipline, TrackingEvent.DISCIPLINE_SKETCH_OPEN);
            tracker.startTiming(account, revision, discipline, TrackingEvent.DISCIPLINE_SKETCH_CLOSE);
        }
    }

    /**
     * Greys out both history buttons. Drawables are looked up by name at runtime through
     * getIdentifier.
     */
    private void updateUndoRedoIcons() {
        setButtonEnabled(this, false, undoButton, getResources().getIdentifier("ic_teken_undo", "drawable", getPackageName()));
        setButtonEnabled(this, false, redoButton, getResources().getIdentifier("ic_teken_redo", "drawable", getPackageName()));
    }

    /**
     * Sets the enabled flag and swaps in the drawable for that state, so the enabled flag and the
     * icon change together. The drawable is reloaded from resources on every call.
     */
    public static void setButtonEnabled(Context context, boolean enabled, ImageButton btn, int drawableId) {
        btn.setEnabled(enabled);

        final Drawable originalDrawable = context.getResources().getDrawable(drawableId);
        final Drawable processedDrawable = enabled ? originalDrawable : tintDisabled(originalDrawable);
        btn.setImageDrawable(processedDrawable);
    }

    /**
     * Returns null for null input. Otherwise it mutates the drawable before tinting, so the gray
     * filter does not spread to other drawables sharing the same cached state. SRC_IN paints only
     * the non-transparent pixels gray and keeps the shape.
     */
    public static Drawable tintDisabled(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else {
            drawable = drawable.mutate();
            drawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            return drawable;
        }
    }

    /**
     * Delete, undo and redo, with their containers, are enabled only while AppLogic reports
     * drawing as not enabled. When isDrawingEnabled is true, all six are disabled.
     */
    private void updateButtonStates() {
        boolean drawingEnabled = appState2.isDrawingEnabled();

        deleteButton.setEnabled(!drawingEnabled);
        undoButton.setEnabled(!drawingEnabled);
        redoButton.setEnabled(!drawingEnabled);

        delContainer.setEnabled(!drawingEnabled);
        undoContainer.setEnabled(!drawingEnabled);
        redoContainer.setEnabled(!drawingEnabled);
    }

    /**
     * There are three layouts. An unset sketch shows select, line, symbol and measure. A set
     * sketch on an account without Joulz KB shows only select and text. A Joulz KB account shows
     * select and symbol.
     */
    private void updateToolButtonVisibility() {
        if (SketchLogic.getInstance().isSketchUnset()) {
            selToggle.setVisibility(View.VISIBLE);
            mulToggle.setVisibility(View.VISIBLE);
            symToggle.setVisibility(View.VISIBLE);
            maaToggle.setVisibility(View.VISIBLE);

            selContainer.setVisibility(View.VISIBLE);
            textContainer.setVisibility(View.GONE);

            mulContainer.setVisibility(View.VISIBLE);
            symContainer.setVisibility(View.VISIBLE);
            maaContainer.setVisibility(View.VISIBLE);
        } else {
            if (!AppLogic.getInstance().getAccount().isJoulzKb()) {

                selToggle.setVisibility(View.VISIBLE);
                mulToggle.setVisibility(View.GONE);
                symToggle.setVisibility(View.GONE);
                maaToggle.setVisibility(View.GONE);

                selContainer.setVisibility(View.VISIBLE);
                textContainer.setVisibility(View.VISIBLE);

                mulContainer.setVisibility(View.GONE);
                symContainer.setVisibility(View.GONE);
                maaContainer.setVisibility(View.GONE);
            } else {
                selToggle.setVisibility(View.VISIBLE);
                mulToggle.setVisibility(View.GONE);
                symToggle.setVisibility(View.VISIBLE);
                maaToggle.setVisibility(View.GONE);

                selContainer.setVisibility(View.VISIBLE);
                textContainer.setVisibility(View.GONE);

                mulContainer.setVisibility(View.GONE);
                symContainer.setVisibility(View.VISIBLE);
                maaContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unchecks all six tool toggles, then checks the given one. A null button leaves all of them
     * unchecked.
     */
    private void selectTool(ToggleButton btn) {
        selToggle.setChecked(false);
        mulToggle.setChecked(false);
        symToggle.setChecked(false);
        maaToggle.setChecked(false);
        textToggle.setChecked(false);
        measuredRulerToggle.setChecked(false);

        if (btn != null)
            btn.setChecked(true);

        // Delete is enabled unless the line, symbol or measure toggle is the checked one. For
        // example, selecting selToggle or textToggle enables it.
        if (!mulToggle.isChecked() && !symToggle.isChecked() && !maaToggle.isChecked() && !maaToggle.isChecked()) {
            setButtonEnabled(this, true, deleteButton, getResources().getIdentifier("ic_teken_verwijderen", "drawable", getPackageName()));
        } else {
            setButtonEnabled(this, false, deleteButton, getResources().getIdentifier("ic_teken_verwijderen", "drawable", getPackageName()));
        }

        // Runs last, so an empty drawing overrides the rule above and always leaves delete
        // disabled. getDrawing must be non-null here.
        if (sketchManager.getDrawing().getFigures().size() == 0) {
            setButtonEnabled(this, false, deleteButton, getResources().getIdentifier("ic_teken_verwijderen", "drawable", getPackageName()));
        }
    }

    /**
     * Sets the window title to "<b>ADDRESS</b> - parentAddress" as HTML. Nothing changes when no
     * current form exists.
     */
    private void updateTitle() {
        // Titel opbouwen
        FormLogic form = appState2.getCurrentForm();
        if (null != form) {

            String address = form.getDisplayAddress();
            // getCurrentParent is dereferenced without a check, so a current form implies a
            // current parent here.
            String parentAddress = appState2.getCurrentParent().getDisplayAddress();

            // When the form and its parent share a display address, the address slot shows the
            // DrawEditor_Inmeetschets string instead. That string is then upper-cased like any
            // address.
            if (address.equals(parentAddress))
                address = getString(R.string.DrawEditor_Inmeetschets);

            // Meet schets verzonden?
            StringBuilder str = new StringBuilder();
            str.append(" <b>").append(address.toUpperCase(Locale.getDefault())).append("</b>").append(" - ");
            str.append(parentAddress);
            // Adds the opdrachtVerzonden string under the same isDrawingEnabled condition that
            // disables delete, undo and redo in updateButtonStates.
            if (AppLogic.getInstance().isDrawingEnabled())
                str.append(" ").append(getString(R.string.opdrachtVerzonden));
            setTitle(Html.fromHtml(str.toString()));
        }
    }

    /**
     * A non-null locationService means GPS was on before the pause. Listening restarts in
     * WaitingForFix with no minimum time or distance between updates.
     */
    @Override
    public void onResume() {
        super.onResume();

        // restore location listener for the gps
        if (locationService != null) {
            setGpsState(GpsState.WaitingForFix);
            locationService.requestUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, gpsListener);
        }
    }

    /**
     * Dismisses the option dialog and hides the ruler before the screen goes away. The GPS
     * listener is removed but locationService is kept, so onResume can re-register it.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (keepAlive) {
            appState2.openSketch();
        }

        finishEditing();
        hideRuler();

        // remove the location listener
        if (locationService != null)
            locationService.removeUpdates(gpsListener);
    }

    /**
     * Unchecks each toggle and then runs its handler. Each handler sees an unchecked toggle, so it
     * only detaches the current tool and dismisses the dialog; onSel also restores the status
     * margins. The result is the idle tool with no toggle checked.
     */
    @Override
    public void refresh() {
        selToggle.setChecked(false);
        onSel(selToggle);
        mulToggle.setChecked(false);
        onMul(mulToggle);
        symToggle.setChecked(false);
        onSym(symToggle);
        maaToggle.setChecked(false);
        onMaa(maaToggle);
        measuredRulerToggle.setChecked(false);
        onMeasuredRuler(measuredRulerToggle);
        textToggle.setChecked(false);
        onTek(textToggle);
    }

    /**
     * Every tool handler calls this first, so the previous tool always gets onDeactivate before a
     * new one replaces it. The idle tool is set in both the model and the map view so they never
     * disagree.
     */
    private void detachTool() {
        hideRuler();

        if (currentTool != null)
            currentTool.onDeactivate();

        currentTool = idleTool;
        sketchManager.setTool(currentTool);
        mapView.setOnMapEventListener(currentTool);
    }

    /**
     * When the toggle is checked, it installs a SelectionTool and applies the wider measurement
     * margins. When unchecked, updateStatus closes the SketchLogic activity and restores the
     * narrow margins.
     */
    @Override
    public void onSel(View v) {
        detachTool();

        if (selToggle.isChecked()) {
            sketchManager.getDrawing().showDrawn();
            measureOption = DrawOption.Option2;

            currentTool = new SelectionTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(selToggle);

            setMeasurementMargins();

        } else
            updateStatus();

        finishEditing();
    }

    /**
     * When checked, it installs a StrokeTool in Line mode, resets lineOption to Option1 and opens
     * the option dialog beside the toggle's row, with index 1 passed as the active value.
     */
    @Override
    public void onMul(View v) {
        detachTool();

        if (mulToggle.isChecked()) {

            // Starts the DRAW timing only on the first tool choice in an empty drawing. The
            // isTiming check keeps a running timer from being restarted.
            if (!tracker.isTiming(TrackingEvent.MEASUREMENT_SKETCH_DRAW) && sketchManager.getDrawing().getFigures().isEmpty())
                tracker.startTiming(account, revision, TrackingEvent.MEASUREMENT_SKETCH_DRAW);

            sketchManager.getDrawing().showDrawn();
            measureOption = DrawOption.Option2;
            lineOption = DrawOption.Option1;
            currentTool = new StrokeTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            currentMode = DrawMode.Line;
            selectTool(mulToggle);

            showToolOptions(((LinearLayout) mulToggle.getParent()).getTop(),
                    ((LinearLayout) mulToggle.getParent()).getHeight(), 1, lineOption,
                    currentMode, buildOptionLabels(currentMode));
        } else {
            finishEditing();
        }
    }

    /**
     * Reached through onOption1 in Line mode. It does nothing unless the line toggle is still
     * checked.
     */
    public void onFreeLine(View v) {
        detachTool();

        if (mulToggle.isChecked()) {
            currentTool = new StrokeTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(mulToggle);
        }
    }

    /**
     * Reached through onOption4 in Line mode. It is the same StrokeTool as onFreeLine but with
     * dragging switched on.
     */
    public void onFreeLineMeasurementNotRequired(View v) {
        detachTool();

        if (mulToggle.isChecked()) {
            currentTool = new StrokeTool(this, mapView, this);
            ((StrokeTool) currentTool).setDragging(true);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(mulToggle);
        }
    }

    /**
     * Reached through onOption2 in Line mode and installs a LineDrawTool.
     */
    public void onPointLine(View v) {
        detachTool();

        if (mulToggle.isChecked()) {
            currentTool = new LineDrawTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(mulToggle);
        }
    }

    /**
     * Reached through onOption3 in Line mode and installs a PolylineTool.
     */
    public void onLineLine(View v) {
        detachTool();

        if (mulToggle.isChecked()) {
            currentTool = new PolylineTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(mulToggle);
        }
    }

    /**
     * When checked, it enters Symbol mode with symbolOption reset to Option2 before the tool is
     * chosen. selectTool runs before the tool exists here, unlike in the other handlers.
     */
    @Override
    public void onSym(View v) {
        detachTool();

        if (symToggle.isChecked()) {
            if (!tracker.isTiming(TrackingEvent.MEASUREMENT_SKETCH_DRAW) && sketchManager.getDrawing().getFigures().isEmpty())
                tracker.startTiming(account, revision, TrackingEvent.MEASUREMENT_SKETCH_DRAW);

            selectTool(symToggle);
            sketchManager.getDrawing().showDrawn();
            measureOption = DrawOption.Option2;
            symbolOption = DrawOption.Option2;
            currentMode = DrawMode.Symbol;

            // A Joulz KB account gets the plain SymbolTool with no option dialog. Otherwise the
            // reshape tool opens with the symbol options.
            if (!AppLogic.getInstance().getAccount().isJoulzKb()) {
                currentTool = new ReshapeTool(this, mapView, this);
                showToolOptions(((LinearLayout) symToggle.getParent()).getTop(),
                        ((LinearLayout) symToggle.getParent()).getHeight(), 2, symbolOption,
                        currentMode, buildOptionLabels(currentMode));
            } else {
                currentTool = new SymbolTool(this, mapView, this);
            }

            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
        } else
            finishEditing();
    }

    /**
     * Reached through onOption1 in Symbol mode and installs a FreeDrawTool.
     */
    public void onFreeSym(View v) {
        detachTool();

        if (symToggle.isChecked()) {
            currentTool = new FreeDrawTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(symToggle);
        }
    }

    /**
     * Reached through onOption2 in Symbol mode and installs a ReshapeTool, the same tool onSym
     * picks by default.
     */
    public void onPointSym(View v) {
        detachTool();

        if (symToggle.isChecked()) {
            currentTool = new ReshapeTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(symToggle);
        }
    }

    /**
     * Reached through onOption3 in Symbol mode and installs a SplitTool.
     */
    public void onLineSym(View v) {
        detachTool();

        if (symToggle.isChecked()) {
            currentTool = new SplitTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(symToggle);
        }
    }

    /**
     * When checked, it installs a fresh MeasurementTool and also stores it in measurementTool, so
     * onBackPressed checks this newest instance. The MEASURE event is tracked only for measurement
     * sketches.
     */
    @Override
    public void onMaa(View v) {
        detachTool();

        if (maaToggle.isChecked()) {

            if (measurementSketch)
                AnalyticsManager.getInstance().trackEvent(account, revision, TrackingEvent.MEASUREMENT_SKETCH_MEASURE);

            sketchManager.getDrawing().showDrawn();
            measureOption = DrawOption.Option2;
            currentTool = measurementTool = new MeasurementTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(maaToggle);
        }

        finishEditing();
    }

    /**
     * When checked, it installs a TextTool. The dialog is dismissed either way.
     */
    @Override
    public void onTek(View v) {
        detachTool();

        if (textToggle.isChecked()) {
            sketchManager.getDrawing().showDrawn();
            currentTool = new TextTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(textToggle);
        }

        finishEditing();
    }

    /**
     * Enters Vereffen mode and resets the display to drawn figures. onMeasuredDrawn runs refresh,
     * whose handlers each dismiss the dialog, so the dialog is shown last to stay open.
     */
    @Override
    public void onMeasured(View v) {
        currentMode = DrawMode.Vereffen;
        measureOption = DrawOption.Option2;
        hideRuler();
        onMeasuredDrawn(null);
        finishEditing();

        // The row's top is shifted down 5 px and its height cut by 8 px. For example, a row at top
        // 300 with height 60 places the dialog at 305 with height 52. Index 4 is passed as the
        // active value.
        showToolOptions(((LinearLayout) measuredRulerToggle.getParent()).getTop() + 5,
                ((LinearLayout) measuredRulerToggle.getParent()).getHeight() - 8, 4, measureOption,
                currentMode, buildOptionLabels(currentMode));
    }

    /**
     * Shows the ruler value box only when the toggle is checked. detachTool has already hidden it,
     * so unchecking leaves it hidden.
     */
    public void onMeasuredRuler(View v) {
        detachTool();

        if (measuredRulerToggle.isChecked()) {
            rulerContainer.setVisibility(View.VISIBLE);
            currentTool = new RulerTool(this, mapView, this);
            sketchManager.setTool(currentTool);
            mapView.setOnMapEventListener(currentTool);
            selectTool(measuredRulerToggle);
        }
        finishEditing();
    }

    /**
     * Resets every toggle and tool through refresh, then switches the drawing to drawn figures
     * only. beginBatch and endBatch wrap the visibility change.
     */
    public void onMeasuredDrawn(View v) {
        detachTool();
        refresh();
        Drawing drawing = sketchManager.getDrawing();
        drawing.beginBatch();
        drawing.showDrawn();
        drawing.endBatch();
    }

    /**
     * Same reset as onMeasuredDrawn, but shows the measured figures instead.
     */
    @Override
    public void onMeasuredMeasured(View v) {
        detachTool();
        refresh();
        Drawing drawing = sketchManager.getDrawing();
        drawing.beginBatch();
        drawing.showMeasured();
        drawing.endBatch();
    }

    /**
     * Same reset as onMeasuredDrawn, but shows drawn and measured figures together.
     */
    public void onMeasuredDrawnAndMeasured(View v) {
        detachTool();
        refresh();
        Drawing drawing = sketchManager.getDrawing();
        drawing.beginBatch();
        drawing.showDrawnAndMeasured();
        drawing.endBatch();
    }

    /**
     * The parallel, perpendicular and keypad buttons only act while a MeasurementTool is the
     * model's tool. Otherwise the click is ignored.
     */
    @Override
    public void onBtnPara(View v) {
        if (sketchManager.getTool() instanceof MeasurementTool)
            ((MeasurementTool) sketchManager.getTool()).onBtnPara(v);
    }

    @Override
    public void onBtnPerp(View v) {
        if (sketchManager.getTool() instanceof MeasurementTool)
            ((MeasurementTool) sketchManager.getTool()).onBtnPerp(v);
    }

    @Override
    public void onKeypad(View v) {
        if (sketchManager.getTool() instanceof MeasurementTool)
            ((MeasurementTool) sketchManager.getTool()).onKeypad(v);
    }

    /**
     * Undo and redo go straight to the HistoryManager singleton. Button state updates arrive
     * through the UndoStateListener installed in onCreate.
     */
    @Override
    public void onUndo(View v) {
        HistoryManager.getInstance().undo();
    }

    @Override
    public void onRedo(View v) {
        HistoryManager.getInstance().redo();
    }

    /**
     * With an active tool, it calls onActivate on the model's tool again and greys out delete if
     * no figures remain. With the idle tool, it asks whether to delete the sketch instead.
     */
    @Override
    public void onDel(View v) {
        if (currentTool != idleTool) {
            sketchManager.getTool().onActivate();
            if (sketchManager.getDrawing().getFigures().size() == 0) {
                setButtonEnabled(this, false, deleteButton, getResources().getIdentifier("ic_teken_verwijderen", "drawable", getPackageName()));
            }
        } else {
            clearSelection();
        }
    }

    /**
     * Builds an error-style confirmation whose title and message depend on whether the sketch is
     * unset. The confirm and cancel handling is left to BackPressListener.
     */
    @Override
    public void clearSelection() {
        int resId;
        if (SketchLogic.getInstance().isSketchUnset())
            resId = R.string.alertDeleteMeasurementSketchMessage;
        else
            resId = R.string.alertDeleteSketchMessage;

        AlertBuilder alert = new AlertBuilder();
        alert.setType(AlertType.Error)
             .setMessage(getString(resId))
             .setNegativeText(getString(R.string.alertRejectMessage))
             .setPositiveText(getString(R.string.alertProceedMessage));

        if (SketchLogic.getInstance().isSketchUnset()) {
            alert.setTitle(getString(R.string.alertDeleteMeasurementSketchTitle));
        } else {
            alert.setTitle(getString(R.string.alertDeleteSketchTitle));
        }

        alert.setCallback(new BackPressListener(this));
        alert.show(this);
    }

    /**
     * Returns true for every action, including ACTION_MOVE and unlisted ones, so every touch on a
     * view using this listener is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean retVal = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                retVal = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                retVal = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return retVal;
    }

    /**
     * If a MeasurementTool exists and tryFinish returns false, the back press is swallowed and
     * nothing is cleaned up. Otherwise history is cleared before the activity finishes, then the
     * tool, canvas and timings are released.
     */
    @Override
    public void onBackPressed() {
        if ((measurementTool == null) || measurementTool.tryFinish()) {
            HistoryManager.getInstance().reset();

            super.onBackPressed();

            // Opruimen...
            if (sketchManager.getTool() != null)
                sketchManager.getTool().onDeactivate();
            SketchLogic.getInstance().setDrawingCanvas(null);

            // DRAW timing only runs once a line or symbol tool was picked in an empty drawing, so
            // it is stopped only if running. CLOSE timing always started in onCreate.
            if (tracker.isTiming(TrackingEvent.MEASUREMENT_SKETCH_DRAW))
                tracker.stopTiming(TrackingEvent.MEASUREMENT_SKETCH_DRAW);
            tracker.stopTiming(measurementSketch ? TrackingEvent.MEASUREMENT_SKETCH_CLOSE : TrackingEvent.DISCIPLINE_SKETCH_CLOSE);
        }
    }

    /**
     * Builds the map view, loads the page's tiles and bounds, sets the default stroke paint and
     * adds the view to the container. It must run before any tool handler, which all use mapView
     * and idleTool.
     */
    protected void setupMapView() {

        // This local name shadows the DrawingModel field, so within this method sketchManager
        // means the SketchLogic singleton.
        SketchLogic sketchManager = SketchLogic.getInstance();

        mapView = new DrawingMapView(this, editorRoot);
        mapView.setMaxScale(10);
        Typeface tf = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "arial.ttf");
        mapView.setTextTypeFace(tf);

        // A MeasurementTool is created and registered first. detachTool then deactivates it and
        // swaps in the idle tool. measurementTool keeps this instance for onBackPressed.
        currentTool = measurementTool = new MeasurementTool(this, mapView, this);
        mapView.setOnMapEventListener(currentTool);

        idleTool = new IdleTool(this, mapView, this);

        detachTool();

        // The tile path is the KLIC directory plus a template whose %layer%, %level%, %col% and
        // %row% placeholders the map view fills in.
        mapView.initialize(sketchManager.getPageWidth(), sketchManager.getPageHeight(),
                sketchManager.getKlicDirectory() + "%layer%/%level%_%col%_%row%.png");

        int[] bounds = sketchManager.getPageBounds();
        int[] offset = sketchManager.getPageOffsets();

        // The page bounds and offsets are passed in this exact order: bounds[1], offset[0],
        // offset[1], bounds[0].
        mapView.setSourceRectFromCoords(bounds[1], offset[0], offset[1], bounds[0]);
        mapView.refreshLayers(true, SketchLogic.getInstance().getAvailableSheetNames());

        // Sets the default paint for figures: 5 px round-capped strokes in the
        // measurementDrawingColor resource.
        SvgPaint defaultPaint = new SvgPaint();
        defaultPaint.setStyle(Paint.Style.STROKE);
        defaultPaint.setColor(getResources().getColor(R.color.measurementDrawingColor));
        defaultPaint.setStrokeWidth(5f);
        defaultPaint.setStrokeCap(Paint.Cap.ROUND);
        mapView.setDefaultPaint(defaultPaint);

        FrameLayout flMapView = (FrameLayout) findViewById(R.id.map_view_container);
        flMapView.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flMapView.addView(mapView, params);
    }

    @Override
    @Subscribe
    public void screenTransitionHandler(ScreenParams screenParams) {
        super.screenTransitionHandler(screenParams);
    }

    @Override
    public Screen getScreenType() {
        return Screen.DrawingEditor;
    }

    /**
     * Bus events may arrive off the UI thread. runOnUiThread makes sure the InitRunnable touches
     * views on the main thread.
     */
    @Override
    @Subscribe
    public void klicDataLoadedHandler(ReservedMarkerTwo screenParams) {
        runOnUiThread(new InitRunnable(this));
    }

    /**
     * Hands the refresh to the UI thread the same way as klicDataLoadedHandler.
     */
    @Override
    @Subscribe
    public void RevisionAttributeDataHandler(ReservedMarkerFive screenParams) {
        runOnUiThread(new RefreshRunnable(this));
    }

    /**
     * Shows the SketchLogic side panel. When a sketch is set, it widens the map margins to 245 dp
     * left and 125 dp right, for example 490 px and 250 px at density 2.
     */
    public void setMeasurementMargins() {
        SketchLogic.getInstance().showLogicActivity(this);

        if (!SketchLogic.getInstance().isSketchUnset()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapContainer.getLayoutParams();
            params.setMargins((int) dpToPx(245), 0, (int) dpToPx(125), 0);
            mapContainer.setLayoutParams(params);
        }
    }

    @Override
    public void updateMeasurements() {
        SketchLogic.getInstance().resumeActivity(this);
    }

    @Override
    public void showDrawingTools() {
        SketchLogic.getInstance().pauseActivity(this);
    }

    /**
     * Closes the SketchLogic panel. When a sketch is set, it restores margins of 20 px and 58 px,
     * given in raw pixels rather than dp.
     */
    @Override
    public void updateStatus() {
        SketchLogic.getInstance().closeActivity();

        if (!SketchLogic.getInstance().isSketchUnset()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapContainer.getLayoutParams();
            params.setMargins(20, 0, 58, 0);
            mapContainer.setLayoutParams(params);
        }
    }

    @Override
    @Subscribe
    public void serverSynchronizationHandler(BooleanValue screenParams) {
        super.serverSynchronizationHandler(screenParams);
    }


    /**
     * Opens the measurement window with an empty hint and hidden fields, and narrows the map to
     * 190 dp left and 110 dp right.
     */
    public void showMeasurementWindow() {
        toolAssistText.setText("");
        measurementWindow.setVisibility(View.VISIBLE);
        measurementFieldsContainer.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapContainer.getLayoutParams();
        params.setMargins((int) dpToPx(190), 0, (int) dpToPx(110), 0);
        mapContainer.setLayoutParams(params);
    }

    /**
     * Hides the measurement window and restores the 20 px and 58 px margins whether or not a
     * sketch is set.
     */
    @Override
    public void resetView() {
        measurementWindow.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mapContainer.getLayoutParams();
        params.setMargins(20, 0, 58, 0);
        mapContainer.setLayoutParams(params);
    }

    @Override
    public void setMessage(CharSequence msg) {
        toolAssistText.setText(msg);
    }

    /**
     * Shows the measurement fields. On any screen smaller than xlarge, the hint text is hidden so
     * the fields and the hint never show together.
     */
    @Override
    public void enableControls() {
        measurementFieldsContainer.setVisibility(View.VISIBLE);

        // Masking screenLayout keeps only the size bits, so the result compares directly with the
        // SCREENLAYOUT_SIZE constants.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE)
            toolAssistText.setVisibility(View.GONE);
    }

    /**
     * The reverse of enableControls: hides the fields and, below xlarge, shows the hint text
     * again.
     */
    @Override
    public void hideProgress() {
        measurementFieldsContainer.setVisibility(View.GONE);


        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE)
            toolAssistText.setVisibility(View.VISIBLE);
    }

    /**
     * These look the view up on every call. findViewById returns null if the current layout lacks
     * the id.
     */
    public TextView parallelMeasurementView() {
        return (TextView) findViewById(R.id.drawingEditorParallelMeasurement);
    }

    public TextView perpendicularMeasurementView() {
        return (TextView) findViewById(R.id.drawingEditorPerpendicularMeasurement);
    }

    public ToggleButton parallelToggle() {
        return (ToggleButton) findViewById(R.id.toggleButtonShowParallelMeasurement);
    }

    public ToggleButton perpendicularToggle() {
        return (ToggleButton) findViewById(R.id.toggleButtonShowPerpendicularMeasurement);
    }

    public ViewGroup keypadContainer() {
        return (ViewGroup) findViewById(R.id.drawingEditorKeypad);
    }

    /**
     * Replaces optionLabels with a new list on every call. The label order matches onOption1 to
     * onOption4 for the mode. Any other mode, including null, yields an empty list.
     */
    private ArrayList buildOptionLabels(DrawMode mode) {
        optionLabels = new ArrayList<String>();

        if (mode == DrawMode.Line) {
            optionLabels.add(getString(R.string.DrawEditor_Lijn));
            optionLabels.add(getString(R.string.DrawEditor_Lijn_op_punt));
            optionLabels.add(getString(R.string.DrawEditor_Lijn_op_lijn));
            optionLabels.add(getString(R.string.DrawEditor_Vrije_lijn));
        }
        if (mode == DrawMode.Symbol) {
            optionLabels.add(getString(R.string.DrawEditor_Vrij_symbool));
            optionLabels.add(getString(R.string.DrawEditor_Symbool_op_punt));
            optionLabels.add(getString(R.string.DrawEditor_Symbool_op_lijn));
        }
        if (mode == DrawMode.Vereffen) {
            optionLabels.add(getString(R.string.DrawEditor_Afstand_meten));
            optionLabels.add(getString(R.string.DrawEditor_Niet_vereffend));
            optionLabels.add(getString(R.string.DrawEditor_Vereffend));
            optionLabels.add(getString(R.string.DrawEditor_Niet_vereffend_vereffend));
        }
        return optionLabels;
    }

    /**
     * Line mode maps to onFreeLine, Symbol mode to onFreeSym, and Vereffen mode to the ruler. Each
     * branch stores the choice before running the handler.
     */
    @Override
    public void onOption1(View view) {
        if (currentMode == DrawMode.Symbol) {
            symbolOption = DrawOption.Option1;
            onFreeSym(null);
        } else if (currentMode == DrawMode.Line) {
            lineOption = DrawOption.Option1;
            onFreeLine(null);
        } else if (currentMode == DrawMode.Vereffen) {
            measureOption = DrawOption.Option1;
            // Checked first because onMeasuredRuler only installs the RulerTool when its toggle is
            // checked.
            measuredRulerToggle.setChecked(true);
            onMeasuredRuler(null);
        }
        // Runs for every mode, including modes with no branch above.
        applyToolOption(currentMode, DrawOption.Option1);
    }

    /**
     * Line mode maps to LineDrawTool, Symbol mode to ReshapeTool, and Vereffen mode to drawn-only
     * display.
     */
    @Override
    public void onOption2(View view) {
        if (currentMode == DrawMode.Symbol) {
            symbolOption = DrawOption.Option2;
            onPointSym(null);
        } else if (currentMode == DrawMode.Line) {
            lineOption = DrawOption.Option2;
            onPointLine(null);
        } else if (currentMode == DrawMode.Vereffen) {
            measureOption = DrawOption.Option2;
            onMeasuredDrawn(null);
        }
        applyToolOption(currentMode, DrawOption.Option2);
    }

    /**
     * Line mode maps to PolylineTool, Symbol mode to SplitTool, and Vereffen mode to measured
     * display with a DETERMINED event.
     */
    @Override
    public void onOption3(View view) {

        if (currentMode == DrawMode.Symbol) {
            symbolOption = DrawOption.Option3;
            onLineSym(null);
        } else if (currentMode == DrawMode.Line) {
            lineOption = DrawOption.Option3;
            onLineLine(null);
        } else if (currentMode == DrawMode.Vereffen) {
            if (measurementSketch) {
                AnalyticsManager.getInstance().trackEvent(account, revision, TrackingEvent.MEASUREMENT_SKETCH_DETERMINED);
            } else {
                AnalyticsManager.getInstance().trackEvent(account, revision, discipline, TrackingEvent.DISCIPLINE_SKETCH_DETERMINED);
            }

            measureOption = DrawOption.Option3;
            onMeasuredMeasured(null);
        }
        applyToolOption(currentMode, DrawOption.Option3);
    }

    /**
     * Only Vereffen and Line modes have a fourth option. In Symbol mode only applyToolOption runs.
     */
    @Override
    public void onOption4(View view) {
        if (currentMode == DrawMode.Vereffen) {
            measureOption = DrawOption.Option4;
            onMeasuredDrawnAndMeasured(null);
        } else if (currentMode == DrawMode.Line) {
            lineOption = DrawOption.Option4;
            onFreeLineMeasurementNotRequired(null);
        }
        applyToolOption(currentMode, DrawOption.Option4);
    }

    /**
     * Hands the row's position, the active index, the current option, the mode and the labels to
     * SketchLogic, which owns the dialog.
     */
    private void showToolOptions(int y, int height, int active, DrawOption option, DrawMode currentMode, ArrayList labels) {
        SketchLogic.getInstance().showDrawingDialog(this, y, height, active, option, currentMode, labels);
    }

    /**
     * Called by nearly every handler. Dismissing with the current mode and symbolOption lets
     * SketchLogic act on the last symbol choice.
     */
    @Override
    public void finishEditing() {
        SketchLogic.getInstance().dismissDrawingDialog(this, symbolOption, currentMode);
    }

    private void applyToolOption(DrawMode currentMode, DrawOption option) {
        SketchLogic.getInstance().showDrawingDialogFor(this, currentMode, option);
    }

    /**
     * With no map view the points stay untransformed and the result is simply |x|, for example x =
     * -40 gives 40. Otherwise it is the transformed width of the span.
     */
    @Override
    public float getValueAt(int x) {
        // run a horizontal span of x through the map view's point conversion and measure the result
        ArrayList<PointF> points = new ArrayList<PointF>();
        points.add(new PointF(0, 0));
        points.add(new PointF(x, 0));
        if (mapView != null)
            mapView.transformList(points);
        return Math.abs(points.get(1).x - points.get(0).x);
    }

    private void hideRuler() {
        rulerContainer.setVisibility(View.GONE);
    }

    /**
     * Scales by the display density, for example 110 dp at density 1.5 gives 165 px.
     */
    private float dpToPx(float dps) {
        return dps * getResources().getDisplayMetrics().density;
    }

    /**
     * Only a SelectionTool can step to the next figure. Any other tool just writes to standard
     * output.
     */
    final void finishPendingDraw() {
        if (currentTool instanceof SelectionTool) {
            ((SelectionTool) currentTool).selectNext();
        } else {
            System.out.println("not instanceof ");
        }
    }

    /**
     * Enables the next-revisionable button whenever a tool reports changes, and disables it when
     * the tool reports none.
     */
    @Override
    public void setDirty(boolean value) {
        nextRevisionableButton.setEnabled(value);
    }

    @Override
    public void setOverlay(AlertBuilder alert) {
        alert.show(this);
    }

    /**
     * Forces the selection tool on, so a SelectionTool is current, then replays a tap at the given
     * map point to select what lies there.
     */
    @Override
    public void setLocation(PointF point) {
        selToggle.setChecked(true);
        onSel(null);
        if (currentTool instanceof SelectionTool) {
            ((SelectionTool) currentTool).simulateTap(point);
        }
    }

    /* GPS controls **/
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Bundle_Request_GPS_Location_Updates", isGpsOn());
    }

    @Override
    public void onRestoreInstanceState(Bundle onSaveInstanceState) {
        super.onRestoreInstanceState(onSaveInstanceState);
        if (onSaveInstanceState.getBoolean("Bundle_Request_GPS_Location_Updates")) {
            startGps();
        } else {
            stopGps();
        }
    }

    /**
     * Toggles GPS from its current state: off starts listening, any other state stops it.
     */
    @Override
    public void onGps(View view) {
        if (isGpsOn()) {
            stopGps();
        } else {
            startGps();
        }
    }

    /**
     * Applies the new state through a runnable on the UI thread. runOnUiThread runs it at once
     * when already called on that thread.
     */
    void setGpsState(GpsState state) {
        runOnUiThread(new StateChangeRunnable(this, state));
    }

    private boolean isGpsOn() {
        return gpsState != GpsState.Off;
    }

    /**
     * A no-op when GPS is already on. Otherwise it enters WaitingForFix and registers for GPS
     * updates with no minimum interval or distance.
     */
    private void startGps() {
        if (!isGpsOn()) {
            setGpsState(GpsState.WaitingForFix);

            locationService = LocationTracker.getInstance(this);
            locationService.requestUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, gpsListener);
        }
    }

    /**
     * A no-op when GPS is already off. Otherwise it removes the listener and drops
     * locationService, so onResume does not re-register it.
     */
    private void stopGps() {
        if (isGpsOn()) {
            setGpsState(GpsState.Off);

            locationService.removeUpdates(gpsListener);
            locationService = null;
        }
    }

    /**
     * Converts the fix from latitude and longitude with Coordinate.latLonToRd and draws the marker
     * at the resulting x and y. Fixes that arrive before setupMapView are ignored.
     */
    void updateMapLocation(Location loc) {
        Coordinate res = Coordinate.latLonToRd(loc.getLatitude(), loc.getLongitude());

        if (mapView != null)
            mapView.drawMarker(new PointF((float) res.x, (float) res.y));
    }
}
