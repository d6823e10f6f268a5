/*
 * Hosts the sketch editor screen. It connects a FreeDrawingView to the shared DrawingEditor from
 * SketchLogic, and sends touches, menu picks and typed values to the current Tool. Whenever the
 * document reports a selection change, it rebuilds the view's drawing list from scratch in layers.
 * It attaches itself to the undo history in onResume and detaches in onPause, and sets menu icons
 * from the tool's state and the history flags. A wizard dialog checks row and column counts
 * against limits the document clamps, and enables its OK button only when both counts are valid.
 */
package nl.nornemex.freedrawing.presentation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.freedrawing.editor.DrawingEditor;
import nl.nornemex.freedrawing.editor.UndoListener;
import nl.nornemex.freedrawing.api.Bounds;
import nl.nornemex.freedrawing.api.SelectionListener;
import nl.nornemex.freedrawing.api.SymbolShape;
import nl.nornemex.freedrawing.model.ArcShape;
import nl.nornemex.freedrawing.model.ArcShape2;
import nl.nornemex.freedrawing.model.LabelShape;
import nl.nornemex.freedrawing.model.LineShape;
import nl.nornemex.freedrawing.model.Point2;
import nl.nornemex.freedrawing.model.Shape;
import nl.nornemex.freedrawing.presentation.tool.IdleTool;
import nl.nornemex.freedrawing.presentation.tool.Tool;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.BaseActivity2;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.sketch.SvgPaint;

/**
 * The main drawing editor activity.
 */
public class FreeDrawingEditor extends BaseActivity2 implements SelectionListener, UndoListener, GestureListener {

	// =======================================================
	// Fields
	// =======================================================

	FreeDrawingView drawingView;
	/**
	 * The editor shared through SketchLogic. Tools, menu state, snapping and the wizard's limits
	 * all come from it.
	 */
	DrawingEditor document;
	/**
	 * Set back to 0 on every options-menu selection.
	 */
	float rotation;
	/**
	 * Name picked in the import dialog. It starts as the first entry and is updated on each
	 * choice, so it is ready when the OK listener, which receives this activity, runs.
	 */
	protected String selectedName;

	// Widgets related fields
	TouchListener interactionListener;
	/**
	 * Installed on drawingView in onCreate. It is kept apart from interactionListener, which is
	 * only created here.
	 */
	private View.OnTouchListener touchListener;
	boolean enabled = true;
	private RotaryImageView rotaryKnob;
    private EditorMenuBuilder menuHelper;
	/**
	 * RotationFrames of the selected rotated texts and symbols, rebuilt on every selection change.
	 * Whether it is empty decides if the rotary knob is shown.
	 */
	List selectedItems = new ArrayList();
	/**
	 * Loaded in onCreate. It replaces the paint colour of selected dimension arcs and rotated
	 * texts.
	 */
	private int highlightColor;
	boolean highlighted = false;

	// Interaction related fields
	Tool defaultMode;
	/**
	 * Tool that receives menu actions and typed values. When undo in the menu fails, it falls back
	 * to defaultMode.
	 */
	Tool currentMode;

	// =======================================================
	// Lifecycle
	// =======================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_drawing_editor);

		// Views can only be looked up after setContentView. The knob's drag events go to a
		// DragListener bound to this activity.
		drawingView = (FreeDrawingView) findViewById(R.id.freedrawingview);
		valueEdit = (EditTextWithBackDetection) findViewById(R.id.freedrawingeditorvalueedit);
		rotaryKnob = (RotaryImageView) findViewById(R.id.freedrawingeditorrotateknob);
		rotaryKnob.setRotaryImageViewListener(new DragListener(this));

		interactionListener = new TouchHandler(this);
		touchListener = new EditorTouchListener(this);

		drawingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		refresh();

		// Relies on SketchLogic holding a DrawingEditor; any other type throws ClassCastException
		// here.
		document = (DrawingEditor) SketchLogic.getInstance().getFreeDrawingEditor();
		// Both fields start on the same IdleTool, so the undo fallback returns to this instance.
		defaultMode = currentMode = new IdleTool(document, drawingView);
		drawingView.setPaperWidth(document.getWidth());
		drawingView.setPaperHeight(document.getHeight());
		drawingView.setOnTouchListener(touchListener);
		// Grid spacing reuses the document's hit tolerance.
		drawingView.setGrid(document.getHitTolerance());
		drawingView.setGridVisible(true);
		document.setGridEnabled(true);
		// Same 50 units that zoom uses when it recomputes the snap distance.
		drawingView.setCursorCircleSize(50f);
		// Triangle grid follows the snapping setting, which onCreateOptionsMenu also mirrors in
		// the grid checkbox.
		drawingView.setTriangleGridEnabled(document.isSnapping());
		document.setListener(this);

		// layoutListener is a field initializer, so it already exists here even though it is
		// declared at the end of the class.
		drawingView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		highlightColor = BaseApplication.getInstance().getResources().getColor(R.color.FREE_DRAWING_HIGHLIGHT_COLOR);

        showTitle();

        // register keyboard visibility manager
        View rootView = this.findViewById(R.id.freedrawingeditorrootview);
        // Watches layout changes of the root view to track the soft keyboard.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, rootView));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops history callbacks while paused; onResume attaches the listener again.
        document.getHistory().setListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs after onCreate, so the first start gets the listener too.
        document.getHistory().setListener(this);
    }

    /**
     * Update the title of the activity to display
     * a more appropriate name.
     */
    private void showTitle() {
        // Title is the server id of the current attribute's definition; this chain needs a current
        // attribute to exist.
        String title = AppLogic.getInstance().getCurrentAttribute().getDefinition().getServerId();

        StringBuilder msg = new StringBuilder();
        msg.append(" <b>");
        msg.append(title);
        msg.append("</b>");

        // fromHtml turns the b tags into bold text in the title bar.
        setTitle(Html.fromHtml(msg.toString()));
    }

	public void refresh() {
	}

	@Override
	public boolean zoom(float zoom, float dx, float dy) {
		drawingView.panTo(zoom, dx, dy);
		// After every pan/zoom the snap distance is mapped again from 50 view units through
		// mapRadius2.
		document.setSnapDistance(drawingView.mapRadius2(50.0F));
		return true;
	}

	@Override
	public boolean pan(float dx, float dy) {
		// Both deltas are negated before they reach the view.
		drawingView.zoomBy(-dx, -dy);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // menuHelper stays null until the menu is built. onStateChanged checks for this;
        // updateMenu does not.
        menuHelper = new EditorMenuBuilder(this, menu);
		menuHelper.setGridChecked(document.isSnapping());
		updateMenu();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Turns the item into the numeric ids used in this switch and in updateMenu.
        int whichitem = menuHelper.onItemSelected(item);
		rotation = 0;

		switch (whichitem) {
		case 2: // import selected
			currentMode.commit();
			break;
		case 3: // import
			currentMode.onAttach(this);
			break;
		case 9: // undo
			// If the tool cannot undo, group 1000 is unchecked and the tool is reset and replaced
			// by defaultMode.
			if (!currentMode.undo()) {
				menuHelper.uncheckGroup(1000);
				currentMode.reset();
				currentMode = defaultMode;
			}
			break;
		case 10: // redo
			currentMode.redo();
			break;
		case 11: // reset view
			drawingView.resetTransform();
			break;
		case 12: // finish
			// Finish only acts while the tool is editing.
			if (currentMode.isEditing())
				currentMode.onFinish();
			break;
		}
		return true;
	}

	// =======================================================
	// App Logic
	// =======================================================

	public Dialog showImportDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

        AppLogic appLogic = AppLogic.getInstance();
        final String[] items = appLogic.getSketchAttributeNames(false);

        // With no sketches to import, only an informational alert with OK is built.
        if (items.length == 0) {
			builder.setTitle(getString(R.string.alert_NoImport_Title)).setIcon(R.drawable.ic_launcer)
					.setMessage(getString(R.string.alert_NoImport_Message))
					.setPositiveButton(getString(R.string.alert_OK_button), new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});

		} else {
			// Preselected to match checked index 0, so OK with no tap imports the first entry.
			selectedName = items[0];
			// OK loads the chosen sketch into this one; Cancel only closes the dialog.
			builder.setTitle(getString(R.string.alert_Import_Title)).setIcon(R.drawable.ic_launcer)
					.setSingleChoiceItems(items, 0, new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							selectedName = items[item];
						}
					}).setPositiveButton(getString(R.string.alert_OK_button), new SaveDialogListener(this)).setNegativeButton(getString(R.string.alert_Cancel_button), new AlertDialog.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}

		// The dialog is returned, not shown; the caller shows it.
		return builder.create();
	}

	@Override
	public void onSelectionChanged(List shapes, List selection) {
		// Full rebuild: the view's shapes and the selected frames are both cleared first.
		drawingView.clearShapes();
		selectedItems.clear();

		// Draw order sets stacking: lines, dimension arcs, rotated texts, symbols, then selection
		// marks on top. Plain lines take their paint from their label and are not recoloured here.
		for (Shape e : (List<Shape>) shapes) {
			if (e instanceof LineShape) {
				LineShape lineShape = (LineShape) e;
				drawingView.addLine(lineShape.getStart().x, lineShape.getStart().y, lineShape.getEnd().x, lineShape.getEnd().y, document
						.getHost().getLinePaint(lineShape.getLabel()));
			}
		}
		for (Shape e : (List<Shape>) shapes) {
			if (e instanceof ArcShape) {
				drawShape((ArcShape) e, isSelected(e, selection));
			}
		}
		for (Shape e : (List<Shape>) shapes) {
			if (e instanceof ArcShape2) {
				ArcShape2 arcShape2 = (ArcShape2) e;
				// Each addRotation opens a frame that the matching addRestore closes. The frame is
				// kept so the knob can rotate a selected text.
				RotationFrame frame = drawingView.addRotation(arcShape2.getAngle(), arcShape2.getPosition().x, arcShape2.getPosition().y);
				SvgPaint paint = new SvgPaint(document.getHost().getTextPaint(arcShape2.getStyle()));
				// A text counts as selected when it or its position point is in the selection.
				if (isSelected(e, selection)) {
					selectedItems.add(frame);
					paint.setColor(highlightColor);
				}
				drawingView.addText(arcShape2.getPosition().x, arcShape2.getPosition().y, arcShape2.getText(), paint);
				drawingView.addRestore();
			}
		}
		for (Shape e : (List<Shape>) shapes) {
			if (e instanceof LabelShape) {
				LabelShape lbl = (LabelShape) e;
				SymbolShape sym = document.getHost().getSymbol(lbl.getSymbol());
				// Symbols are drawn inside their own rotation frame. They get the selected flag
				// and do their own highlighting.
				RotationFrame frame = drawingView.addRotation(lbl.getAngle(), lbl.getPosition().x, lbl.getPosition().y);
				boolean selected = isSelected(e, selection);
				if (selected)
					selectedItems.add(frame);
				sym.draw(drawingView, lbl, selected);
				drawingView.addRestore();
			}
		}
		// Second pass over the selection only. Texts, symbols and bare points get cursor handles
		// at their position; lines and arcs get a highlight line from start to end.
		for (Shape e : (List<Shape>) selection) {
			if (e instanceof LabelShape) {
				Point2 p = ((LabelShape) e).getPosition();
				drawingView.addCursorHandle(p.x, p.y);
				continue;
			}
			if (e instanceof ArcShape2) {
				Point2 p = ((ArcShape2) e).getPosition();
				drawingView.addCursorHandle(p.x, p.y);
				continue;
			}
			if (e instanceof Point2) {
				Point2 p = (Point2) e;
				drawingView.addCursorHandle(p.x, p.y);
				continue;
			}
			if (e instanceof LineShape) {
				Point2 start = ((LineShape) e).getStart();
				Point2 end = ((LineShape) e).getEnd();
				drawingView.addHighlightLine(start.x, start.y, end.x, end.y);
				continue;
			}
			if (e instanceof ArcShape) {
				Point2 start = ((ArcShape) e).getStart();
				Point2 end = ((ArcShape) e).getEnd();
				drawingView.addHighlightLine(start.x, start.y, end.x, end.y);
				continue;
			}
		}

		// With no rotatable item selected, the knob is hidden and its angle reset, so the next
		// selection starts at 0.
		if (selectedItems.isEmpty()) {
			rotaryKnob.setVisibility(View.GONE);
			rotaryKnob.setWidgetAngle(0);
		} else
			rotaryKnob.setVisibility(View.VISIBLE);
	}

	/**
	 * Selection matches use equals through indexOf. A label or rotated text is also selected when
	 * only its position Point2 is in the list, e.g. after tapping its anchor handle.
	 */
	private boolean isSelected(Shape e, List selection) {
		boolean selected = false;
		if (e instanceof LabelShape)
			selected |= selection.indexOf(((LabelShape) e).getPosition()) > -1;
		if (e instanceof ArcShape2)
			selected |= selection.indexOf(((ArcShape2) e).getPosition()) > -1;
		selected |= selection.indexOf(e) > -1;
		return selected;
	}

	/**
	 * Draws a dimension: the main line plus two closed triangles, start–headA1–headA2 and
	 * end–headB1–headB2, for seven lines in all. Then the label is drawn at the midpoint in the
	 * dimension text style.
	 */
	private void drawShape(ArcShape shape, boolean selected) {
		SvgPaint paint = new SvgPaint(document.getHost().getLinePaint(shape.getName()));
		if (selected)
			paint.setColor(highlightColor);
		drawingView.addLine(shape.getStart().x, shape.getStart().y, shape.getEnd().x, shape.getEnd().y, paint);
		drawingView.addLine(shape.getStart().x, shape.getStart().y, shape.getHeadA1().x, shape.getHeadA1().y, paint);
		drawingView.addLine(shape.getHeadA1().x, shape.getHeadA1().y, shape.getHeadA2().x, shape.getHeadA2().y, paint);
		drawingView.addLine(shape.getHeadA2().x, shape.getHeadA2().y, shape.getStart().x, shape.getStart().y, paint);
		drawingView.addLine(shape.getEnd().x, shape.getEnd().y, shape.getHeadB1().x, shape.getHeadB1().y, paint);
		drawingView.addLine(shape.getHeadB1().x, shape.getHeadB1().y, shape.getHeadB2().x, shape.getHeadB2().y, paint);
		drawingView.addLine(shape.getHeadB2().x, shape.getHeadB2().y, shape.getEnd().x, shape.getEnd().y, paint);
		SvgPaint p2 = new SvgPaint(document.getHost().getTextPaint(document.getHost().findDimensionTextKey()));
		if (selected)
			p2.setColor(highlightColor);
		// A rotation frame is opened only for a nonzero angle; the same test below closes it,
		// keeping frames balanced.
		if (shape.getAngle() != 0) {
			drawingView.addRotation(shape.getAngle(), shape.getMidpoint().x, shape.getMidpoint().y);
		}
		drawingView.addText(shape.getMidpoint().x, shape.getMidpoint().y, shape.getLabel(), p2);
		if (shape.getAngle() != 0) {
			drawingView.addRestore();
		}
	}

	// =======================================================
	// Value input related
	// =======================================================

	EditTextWithBackDetection valueEdit;

	/**
	 * Listeners are replaced on each call. Both Enter and Back submit the trimmed text, so Back
	 * never cancels an edit.
	 */
	public void showValueEditor(String text) {
		valueEdit.setText(text);
		valueEdit.setVisibility(View.VISIBLE);
		valueEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL is the action id for the Enter key. Returning true consumes every
				// editor action, including ones not handled.
				if (actionId == EditorInfo.IME_NULL) {
					submitValue(v.getText().toString().trim());
				}
				return true;
			}
		});

		valueEdit.setOnBackPressedHandler(new ViewCallback() {
			@Override
			public void onView(View view) {
				// The callback receives the EditTextWithBackDetection itself, so the cast holds.
				submitValue(((EditText)view).getText().toString().trim());
			}
		});
	}

	public void hideValueEditor() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the field's window token before the field is hidden.
		imm.hideSoftInputFromWindow(valueEdit.getWindowToken(), 0);
		valueEdit.setVisibility(View.GONE);
	}

	final void submitValue(String value) {
        // Unlike hideValueEditor, this hides only the field, not the keyboard.
        valueEdit.setVisibility(View.GONE);
        currentMode.onTextInput(value.trim());
	}

	// =======================================================
	// Wizard dialog
	// =======================================================

	Bounds wizardSettings = new Bounds();

	public void showWizard() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.wizarddialog);
		dialog.setTitle(R.string.drawingWizardDialogTitle);

		final EditText etVerdiepingen = (EditText) dialog.findViewById(R.id.txtVerdiepingen);
		final EditText etStrengen = (EditText) dialog.findViewById(R.id.txtStrengen);
		final TextView tvVerdiepingen = (TextView) dialog.findViewById(R.id.lblVerdiepingen);
		final TextView tvStrengen = (TextView) dialog.findViewById(R.id.lblStrengen);
		final TextView result = (TextView) dialog.findViewById(R.id.txtError);
		final Button button = (Button) dialog.findViewById(R.id.btnOk);

		etVerdiepingen.setText("");
		etStrengen.setText("");
		result.setText("");

		// Runs once with empty fields, so the OK button starts disabled.
		updateWizard(button, etVerdiepingen, etStrengen, tvVerdiepingen, tvStrengen, result);

		// Each field gets its own watcher over the same set of widgets.
		etVerdiepingen.addTextChangedListener(new FormTextWatcher(this, button, etVerdiepingen, etStrengen, tvVerdiepingen, tvStrengen, result));

		etStrengen.addTextChangedListener(new FormTextWatcherAlt(this, button, etVerdiepingen, etStrengen, tvVerdiepingen, tvStrengen, result));

		button.setOnClickListener(new DialogApplyListener(this, dialog));

		dialog.show();
	}

	/**
	 * Non-numeric text counts as 0. clampBounds then sets the valid flags and the max values.
	 * Empty fields ask for all values, and a single invalid count gets its own message. Two valid
	 * counts clear the message and enable OK.
	 */
	final void updateWizard(Button button, EditText verdiepingen, EditText strengen, TextView verdiepEdit, TextView strengEdit, TextView result) {
		wizardSettings.columnsValid = false;
		wizardSettings.rowsValid = false;
		String ver = verdiepingen.getText().toString();
		wizardSettings.rows = 0;
		if (AppUtils.isNumeric(ver))
			wizardSettings.rows = Integer.valueOf(ver);
		String str = strengen.getText().toString();
		wizardSettings.columns = 0;
		if (AppUtils.isNumeric(str))
			wizardSettings.columns = Integer.valueOf(str);
		document.clampBounds(wizardSettings);
		// Labels show the resource text followed by the clamped maximum and a closing parenthesis.
		strengEdit.setText(BaseApplication.getInstance().getResources().getString(R.string.drawingWizardNrColumns) + wizardSettings.maxColumns + ")");
		verdiepEdit.setText(BaseApplication.getInstance().getResources().getString(R.string.drawingWizardNrRows) + wizardSettings.maxRows + ")");
		// Default message; the branches below replace or clear it.
		result.setText(R.string.drawingWizardProvideAllValues);

		if (ver.equals("") && str.equals("")) {
			result.setText(R.string.drawingWizardProvideAllValues);
		} else if (wizardSettings.rowsValid == false && wizardSettings.columnsValid == true) {
			result.setText(R.string.drawingWizardErrorNrRows);
		} else if (wizardSettings.rowsValid == true && wizardSettings.columnsValid == false) {
			result.setText(R.string.drawingWizardErrorNrColumns);
		} else if (wizardSettings.rowsValid == false && wizardSettings.columnsValid == false) {
			result.setText(R.string.drawingWizardErrorNrColumnsAndRows);
		}

		if (wizardSettings.rowsValid == true && wizardSettings.columnsValid == true) {
			result.setText("");
		}
		button.setEnabled(wizardSettings.rowsValid && wizardSettings.columnsValid);
	}

	@Override
    public Screen getScreenType() {
        return Screen.FreeDrawingEditor;
    }

	// Otto only finds handlers declared on the concrete class.
	@Subscribe
	public void screenTransitionHandler(ScreenParams screenParams) {
		super.screenTransitionHandler(screenParams);
	}

	// =======================================================
	// Invalidate menu items
	// =======================================================

    final void updateMenu() {
        // Ids match the switch in onOptionsItemSelected: 12 finish, 2 import selected, 3 import,
        // 10 redo, 9 undo.
        menuHelper.updateIcon(12, currentMode.isEditing());
        menuHelper.updateIcon(2, currentMode.keepsSelection());
        menuHelper.updateIcon(3, currentMode.showsCursor());
        menuHelper.updateIcon(14, currentMode.hasPendingPoint());
        menuHelper.updateIcon(10, document.getHistory().canRedo());
        menuHelper.updateIcon(9, document.getHistory().canUndo());
    }

    @Override
    public void onStateChanged(boolean undoEnabled, boolean redoEnabled) {
        // The history can report before the options menu exists.
        if (menuHelper!=null) {
            menuHelper.updateIcon(10, redoEnabled);
            menuHelper.updateIcon(9, undoEnabled);
        }
    }

    // =======================================================
	// Action handlers
	// =======================================================

    public ActionHandler onImportSelected = new ToolSelectionHandler(this);

    /**
     * Created at construction with this activity, so it is usable before onCreate.
     */
    public ActionHandler onImportCancelled = new GridToggleHandler(this);

    public ActionHandler onWizardCancelled = new DialogShowHandler(this);

    // =======================================================
    // Layout listener
    // =======================================================

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ToolbarLayoutListener(this);

}
