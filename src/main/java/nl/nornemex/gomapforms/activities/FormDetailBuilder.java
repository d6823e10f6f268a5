/*
 * Builds and maintains the attribute panel for the selected sketch feature. bindActivity looks up
 * the layout views and must run before showForm. showForm reads the current line or symbol
 * selection from SketchLogic, fills the type field and calls buildFormRows. buildFormRows
 * revalidates the selection's attribute items, wraps each in a FieldState/FormState row model and
 * turns those into RowLayout/ColumnLayout views with one input per item. It then removes the old
 * rows and attaches the listeners that save edits. The listener classes in this package read the
 * package-private fields here and look items up again through findField.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.TextShape;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.ChoiceHolder;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.FieldState;
import nl.nornemex.gomapforms.logic.FormHelper;
import nl.nornemex.gomapforms.logic.FormItem;
import nl.nornemex.gomapforms.logic.FormState;
import nl.nornemex.gomapforms.logic.LineAttributeField;
import nl.nornemex.gomapforms.logic.SketchLogic;
import nl.nornemex.gomapforms.logic.SymbolAttributeItem;

public class FormDetailBuilder {

    /**
     * Null until the Activity constructor or bindActivity sets it; showSymbolPanel uses it to tell
     * whether the views were bound.
     */
    Activity activity = null;

    /**
     * Its visibility is the condition FocusChangeHandler checks before opening a picker.
     */
    LinearLayout headerLayout;

    EditText typeEditText;
    /**
     * Parallel to typeValues: the index picked in the type dialog is used in both arrays, so
     * configureTypeField always replaces them together.
     */
    String[] typeOptions;
    String[] typeValues = null;
    /**
     * Set in showForm from whether SketchLogic returns a measurement or drawing canvas; when both
     * are present, the line branches are taken everywhere.
     */
    boolean hasLineSelection;
    boolean hasSymbolSelection;

    /**
     * Stashed by FocusChangeHandler when a picker takes over a field and restored on focus loss;
     * one value is shared by all inputs.
     */
    KeyListener savedKeyListener;

    nl.nornemex.gomapforms.logic.LineEditor lineSelection;
    nl.nornemex.gomapforms.logic.SymbolDescription symbolSelection;

    /**
     * True while showForm or TypeSelectedRunnable builds rows, so FocusChangeHandler opens no
     * picker then.
     */
    boolean loading;
    boolean suppressEvents = false;

    private LinearLayout revisionContainer;
    private LinearLayout revisionLayout;
    private LinearLayout selectSymbolLayout;
    private LinearLayout splitter;

    private TextView selectedTypeLabel;

    /**
     * Holds the row model built last, for line items, symbol items or the single text placeholder;
     * findLineField and findSymbolField search it.
     */
    private ArrayList<nl.nornemex.gomapforms.logic.FieldState> lineRows;
    /**
     * Every EditText and CheckBox made by createTextField or createCheckField; each add...Fields
     * method starts a new list.
     */
    private ArrayList<View> inputViews;
    /**
     * Rows that are built but not yet on screen; attachListeners adds them to revisionContainer.
     */
    private ArrayList<RowLayout> rowViews;

    /**
     * Taken from isDrawingEnabled in bindActivity; when true, inputs and the type field are
     * disabled.
     */
    private boolean readOnly = false;
    /**
     * True when the revision editor is a TextShape; such a feature gets only a text input and no
     * type picker.
     */
    private boolean isReadOnlyFeature;

    public FormDetailBuilder() {
    }

    /**
     * revisionLayout is only assigned in bindActivity, so binding has to come before the
     * slide_right animation starts.
     */
    public FormDetailBuilder(Activity activity) {
        this.activity = activity;
        bindActivity(this.activity);
        Animation slideInAnim = AnimationUtils.loadAnimation(revisionLayout.getContext(), R.anim.slide_right);
        revisionLayout.startAnimation(slideInAnim);
    }

    /**
     * Every id must exist in the activity's layout, because the results are used without null
     * checks. The panel starts with the revision area and symbol chooser visible, the header
     * hidden, the type text empty and old rows removed.
     */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        revisionLayout = (LinearLayout) activity.findViewById(R.id.Revision);
        revisionContainer = (LinearLayout) activity.findViewById(R.id.RevisionContainer);

        selectSymbolLayout = (LinearLayout) activity.findViewById(R.id.SelectSymbol);
        splitter = (LinearLayout) activity.findViewById(R.id.Splitter);
        headerLayout = (LinearLayout) activity.findViewById(R.id.Header);

        selectedTypeLabel = (TextView) activity.findViewById(R.id.lblSelectedType);
        typeEditText = (EditText) activity.findViewById(R.id.txtSelectType);

        revisionLayout.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.GONE);
        splitter.setVisibility(View.VISIBLE);
        selectSymbolLayout.setVisibility(View.VISIBLE);

        ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) selectSymbolLayout.getLayoutParams();
        params1.setMargins(20, 20, 10, 20);
        readOnly = AppLogic.getInstance().isDrawingEnabled();

        typeEditText.setText("");

        clearRevisionViews();
    }

    /**
     * toont het detail scherm
     *
     * @param activity parent
     */
    public void showForm(Activity activity) {
        // loading stays true until the rows are built. selectSymbolLayout and revisionContainer
        // come from bindActivity.
        loading = true;
        this.activity = activity;
        selectSymbolLayout.setVisibility(View.GONE);
        revisionContainer.setVisibility(View.VISIBLE);

        lineSelection = SketchLogic.getInstance().getMeasurementCanvas();
        symbolSelection = SketchLogic.getInstance().getDrawingCanvas();

        hasLineSelection = lineSelection != null;
        hasSymbolSelection = symbolSelection != null;
        isReadOnlyFeature = SketchLogic.getInstance().getRevisionEditor() instanceof TextShape;

        headerLayout.setVisibility(isReadOnlyFeature ? View.GONE : View.VISIBLE);

        // With no selection and no text feature, nothing is rebuilt and rows already in the
        // container stay.
        if (hasLineSelection || hasSymbolSelection || isReadOnlyFeature) {
            // maak de rijen op
            configureTypeField();
            buildFormRows();
        }
        loading = false;

        AppUtils.showKeyboard(this.activity, null, false);
    }

    /**
     * toont de symbolen
     */
    public void showSymbolPanel() {
        if (activity != null) {
            selectSymbolLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            revisionLayout.setVisibility(View.GONE);
            clearRevisionViews();
        }
    }

    private void clearRevisionViews() {
        // Each pass inspects the current last child and removes it only if it is a RowLayout; the
        // number of passes is the starting child count. Example: children [header, row1, row2]
        // remove row2, then row1, and the third pass sees the header and keeps it.
        int childCount = revisionContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = revisionContainer.getChildAt(revisionContainer.getChildCount() - 1);
            if (v instanceof RowLayout)
                revisionContainer.removeView(v);
        }
    }

    /**
     * filtert de typelijst, vult het typeveld
     */
    private void configureTypeField() {

        // filterByTopo filters the lines by whether the polyline is closed. The revision editor is
        // cast to PolylineShape here, so a line selection needs a polyline editor. Labels and
        // values replace the arrays together, which keeps their indexes aligned.
        if (hasLineSelection) {
            typeOptions = AppLogic.getInstance().getListener().getLineNames();
            typeValues = AppLogic.getInstance().getListener().getLineKeys();

            ChoiceHolder filtered = AppUtils.filterByTopo(
                    typeOptions,
                    typeValues,
                    ((PolylineShape) SketchLogic.getInstance().getRevisionEditor()).isClosed()
            );

            typeOptions = filtered.labels;
            typeValues = filtered.values;
        } else if (hasSymbolSelection) {
            typeOptions = AppLogic.getInstance().getListener().getSymbolNames();
            typeValues = AppLogic.getInstance().getListener().getSymbolKeys();
        }

        typeClickListener = new TypePickerClickListener(this);
        typeEditText.setOnClickListener(typeClickListener);
        // The type field is disabled for readOnly or a text feature, while the label style below
        // depends only on readOnly.
        typeEditText.setEnabled(!readOnly && !isReadOnlyFeature);

        selectedTypeLabel.setEnabled(readOnly || isReadOnlyFeature ? false : true);
        if (!readOnly)
            selectedTypeLabel.setTextAppearance(activity, R.style.text_label_enabled);
        else
            selectedTypeLabel.setTextAppearance(activity, R.style.text_label_disabled);

        if (hasLineSelection) {
            typeEditText.setText(lineSelection.getLineId());
            typeEditText.setError(lineSelection.getErrorMessage());
        } else if (hasSymbolSelection) {
            typeEditText.setText(symbolSelection.getSymbolType());
            typeEditText.setError(symbolSelection.getErrorMessage());
        }

        // Without a key listener the type field cannot be typed into, so the dialog opened by
        // TypePickerClickListener is the only way to change it.
        typeEditText.setKeyListener(null);
        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
        params2.setMargins(20, 20, 10, 20);
    }

    /**
     * maakt het actuele scherm op adhv het type, subfuncties vullen het formulier
     */
    void buildFormRows() {
        // Items are revalidated before they are wrapped, and views are built from the new model.
        // Old rows are removed only after the new ones exist; attachListeners then adds the new
        // ones to the container.
        if (hasLineSelection) {
            resetLineValues();
            buildLineRows();
            addLineFields();
        } else if (hasSymbolSelection) {
            resetSymbolValues();
            buildSymbolRows();
            addSymbolFields();
        } else if (isReadOnlyFeature) {
            buildPlaceholderRow();
            addReadOnlyFields();
        }

        clearRevisionViews();
        attachListeners();
    }

    // region "Line"

    private void resetLineValues() {

        // An exception from any item is printed and ends the loop, so later items keep their old
        // validation messages.
        try {
            for (nl.nornemex.gomapforms.logic.LineAttributeField la : (ArrayList<nl.nornemex.gomapforms.logic.LineAttributeField>) lineSelection.getItems()) {
                if (la.parseSourceItems() == null)
                    continue;

                // The validation message is cleared before validation so the mandatory and bounds checks see
                // the empty value.
                la.setValidationMessage("");
                la.validateMandatory();
                la.validateBounds();
                la.parseSource();
                la.resolveSuperAttribute();
                la.loadValues();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    //endregion

    // region symbol

    private void resetSymbolValues() {
        // Unlike resetLineValues there is no try here, so an exception from an item reaches the
        // caller. Items whose parseSourceItems is null are skipped, the same filter
        // addSymbolFields uses.
        for (nl.nornemex.gomapforms.logic.SymbolAttributeItem la : (ArrayList<nl.nornemex.gomapforms.logic.SymbolAttributeItem>) symbolSelection.getAttributeItems()) {

            if (la.parseSourceItems() == null)
                continue;

            la.setValidationMessage("");
            la.validateMandatory();
            la.validateBounds();
            la.parseSource();
            la.resolveSuperAttribute();
            la.loadValues();
        }
    }

    private void buildSymbolRows() {

        // One FieldState per item, each with a single FormState of form id 1 that holds the item
        // in its attachments. findSymbolField walks the same attachments, and createTextField
        // later uses the form id as the column count.
        lineRows = new ArrayList<FieldState>();

        for (nl.nornemex.gomapforms.logic.SymbolAttributeItem fsi : (ArrayList<nl.nornemex.gomapforms.logic.SymbolAttributeItem>) symbolSelection.getAttributeItems()) {

            FieldState fs = new FieldState();
            FormState state = new FormState();
            state.getAttachments().add(fsi);
            state.setFormId(1);
            fs.getItems().add(state);
            lineRows.add(fs);
        }
    }

    //endregion

    private void buildLineRows() {

        // Same shape as buildSymbolRows, but items go into getChildForms, which is where
        // findLineField looks.
        lineRows = new ArrayList<FieldState>();

        for (nl.nornemex.gomapforms.logic.LineAttributeField fsi : (ArrayList<nl.nornemex.gomapforms.logic.LineAttributeField>) lineSelection.getItems()) {

            FieldState fs = new FieldState();
            FormState state = new FormState();
            state.getChildForms().add(fsi);
            state.setFormId(1);
            fs.getItems().add(state);
            lineRows.add(fs);
        }
    }

    /**
     * A single FormState without items; the modified flag is what makes addReadOnlyFields create
     * the text input.
     */
    private void buildPlaceholderRow() {

        lineRows = new ArrayList<FieldState>();
        FieldState fs = new FieldState();
        FormState state = new FormState();
        state.setFormId(1);
        state.setModified(true);
        fs.getItems().add(state);
        lineRows.add(fs);
    }

    private void addLineFields() {

        inputViews = new ArrayList<View>();
        rowViews = new ArrayList<RowLayout>();

        for (FieldState fs : lineRows) {

            RowLayout row = new RowLayout(activity);

            for (FormState statedi : (ArrayList<FormState>) fs.getItems()) {

                List<nl.nornemex.gomapforms.logic.LineAttributeField> formItems = statedi.getChildForms();

                for (nl.nornemex.gomapforms.logic.LineAttributeField item : formItems) {

                    if (item.parseSourceItems() == null)
                        continue;

                    ColumnLayout v = null;

                    // String, Integer, Float and DateTime share createTextField and Boolean gets a
                    // checkbox; any other type gets no column.
                    if (item.getType() == AttributeType.String) {
                        v = createTextField(item, statedi.getFormId());
                    } else if (item.getType() == AttributeType.Integer) {
                        v = createTextField(item, statedi.getFormId());
                    } else if (item.getType() == AttributeType.Float) {
                        v = createTextField(item, statedi.getFormId());
                    } else if (item.getType() == AttributeType.DateTime) {
                        v = createTextField(item, statedi.getFormId());
                    } else if (item.getType() == AttributeType.Boolean) {
                        v = createCheckField(item, statedi.getFormId());
                    }

                    // A form id of 0 counts as one column. Columns without views are not added.
                    if (v != null && v.children.size() != 0) {
                        row.children.add(v);
                        if (statedi.getFormId() == 0)
                            row.addColumns(1);
                        else
                            row.addColumns(statedi.getFormId());
                    }

                    // Any row with a column is closed at once, so each item gets its own row.
                    // Example: form id 1 → addColumns(1) → count 1 → row stored and a new
                    // RowLayout started.
                    if (row.getColCount() >= 1) {
                        rowViews.add(row);
                        row = new RowLayout(activity);
                    }
                }

                // A row still holding columns after the items is padded with empty section views
                // to at least one column and stored. A fresh row with zero columns is dropped.
                if (row.getColCount() != 0) {
                    while (row.getColCount() < 1) {
                        ColumnLayout dummy = FormHelper.createSectionView(activity, "");
                        row.children.add(dummy);
                        row.addColumns(1);
                    }

                    rowViews.add(row);
                }
            }
        }
    }

    /**
     * Mirrors addLineFields, but reads SymbolAttributeItem entries from the attachments.
     */
    private void addSymbolFields() {

        inputViews = new ArrayList<View>();
        rowViews = new ArrayList<RowLayout>();

        for (FieldState fs : lineRows) {
            RowLayout row = new RowLayout(activity);

            for (FormState statedi : (ArrayList<FormState>) fs.getItems()) {

                List<SymbolAttributeItem> formItems = statedi.getAttachments();

                for (SymbolAttributeItem item : formItems) {

                    if (item.parseSourceItems() == null)
                        continue;

                    ColumnLayout v = null;

                    if (item.getType() == AttributeType.String) {
                        v = createTextField(item, statedi.getFormId());
                    } else if (item.getType() == AttributeType.Integer) {
                        v = createTextField(item, statedi.getFormId());
                    } else if (item.getType() == AttributeType.Float) {
                        v = createTextField(item, statedi.getFormId());
                    } else if (item.getType() == AttributeType.DateTime) {
                        v = createTextField(item, statedi.getFormId());
                    } else if (item.getType() == AttributeType.Boolean) {
                        v = createCheckField(item, statedi.getFormId());
                    }

                    if (v != null && v.children.size() != 0) {
                        row.children.add(v);
                        if (statedi.getFormId() == 0)
                            row.addColumns(1);
                        else
                            row.addColumns(statedi.getFormId());
                    }

                    if (row.getColCount() >= 1) {
                        rowViews.add(row);
                        row = new RowLayout(activity);
                    }
                }

                if (row.getColCount() != 0) {
                    while (row.getColCount() < 1) {
                        ColumnLayout dummy = FormHelper.createSectionView(activity, "");
                        row.children.add(dummy);
                        row.addColumns(1);
                    }

                    rowViews.add(row);
                }
            }
        }
    }

    private void addReadOnlyFields() {

        inputViews = new ArrayList<View>();
        rowViews = new ArrayList<RowLayout>();

        for (FieldState fs : lineRows) {

            RowLayout row = new RowLayout(activity);

            for (FormState statedi : (ArrayList<FormState>) fs.getItems()) {

                ColumnLayout v = null;

                if (statedi.isModified()) {

                    // The non-empty default value makes createTextField add a label, and required
                    // makes the input editable unless readOnly. The text comes from the TextShape,
                    // and ValueTextWatcher writes edits back to it.
                    FormItem item = new FormItem();
                    item.setDefaultValue("Pas de waarde aan");
                    item.setRequired(true);
                    item.setText(((TextShape) SketchLogic.getInstance().getRevisionEditor()).getText());
                    item.setType(AttributeType.String);

                    v = createTextField(item, statedi.getFormId());
                }

                if (v != null && v.children.size() != 0) {
                    row.children.add(v);
                    if (statedi.getFormId() == 0)
                        row.addColumns(1);
                    else
                        row.addColumns(statedi.getFormId());
                }

                // Each FormState closes its own row, and the padding check below then finds a
                // fresh row with zero columns.
                if (row.getColCount() >= 1) {
                    rowViews.add(row);
                    row = new RowLayout(activity);
                }

                if (row.getColCount() != 0) {
                    while (row.getColCount() < 1) {
                        ColumnLayout dummy = FormHelper.createSectionView(activity, "");
                        row.children.add(dummy);
                        row.addColumns(1);
                    }

                    rowViews.add(row);
                }
            }
        }
    }


    /**
     * voegt een tekstinvoerveld toe aan het scherm
     *
     * @param field  FormItem
     * @param colNum int
     * @return ColumnLayout
     */
    private ColumnLayout createTextField(FormItem field, int colNum) {

        ColumnLayout fbl = new ColumnLayout(activity, colNum, false);
        ArrayList<View> views = new ArrayList<View>();

        // A label view goes first only when the item has a non-empty default value.
        if (!field.getDefaultValue().equals(""))
            views.add(FormHelper.createLabelView(activity, field, true));

        EditText input = new EditText(activity);

        // The tag is the item's value, which findField matches when FocusChangeHandler looks the
        // item up again.
        input.setTag(field.getValue());
        if (field.getType() == AttributeType.DateTime) {
            // Stored date text is parsed and reformatted for display.
            input.setText(AppUtils.formatDate(AppUtils.parseDate(field.getText())));
        } else {
            input.setText(field.getText());
        }

        // The input is editable only when the item is required and the panel is not readOnly; the
        // text style below follows the same test.
        input.setEnabled(field.getRequired() && !readOnly);

        if (field.getType() == AttributeType.DateTime) {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (field.getType() == AttributeType.Float) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (field.getType() == AttributeType.Integer) {
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (field.getType() == AttributeType.String) {
            input.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) input.getLayoutParams();

        // Any earlier params are replaced with full width and wrapped height, and the margins are
        // set on these new params.
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) input.getLayoutParams();
        params2.setMargins(20, 0, 30, 10);

        if (field.getRequired() && !readOnly)
            input.setTextAppearance(activity, R.style.text_edittext_enabled);
        else
            input.setTextAppearance(activity, R.style.text_edittext_disabled);

        // The same view goes into inputViews and into the column's child list, which becomes the
        // column's children.
        inputViews.add(input);
        views.add(input);

        fbl.children = views;

        return fbl;
    }


    /**
     * voegt een Boolean toe aan het scherm
     *
     * @param field  FormItem
     * @param colNum int
     * @return ColumnLayout
     */
    private ColumnLayout createCheckField(FormItem field, int colNum) {

        ColumnLayout fbl = new ColumnLayout(activity, colNum, false);
        ArrayList<View> views = new ArrayList<View>();

        if (!field.getDefaultValue().equals(""))
            views.add(FormHelper.createLabelView(activity, field, true));

        CheckBox input = new CheckBox(activity);

        input.setTag(field.getValue());
        // The box is checked when the text, upper-cased in the default locale, equals TRUE.
        // Example: "True" is checked, while "1" or "" is not.
        input.setChecked(field.getText().toUpperCase(Locale.getDefault()).equals("TRUE") ? true : false);
        input.setEnabled(field.getRequired() && !readOnly);

        // A save runs at once with the initial checked state; the change listener is attached only
        // later, in attachListeners.
        SaveFieldTask task = new SaveFieldTask(this);
        task.execute(new View[]{input});

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) input.getLayoutParams();

        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) input.getLayoutParams();
        params2.setMargins(100, 10, 30, 0);

        inputViews.add(input);
        views.add(input);

        fbl.children = views;

        return fbl;
    }

    /**
     * Views are added to the screen only here, each column after its children and each row after
     * its columns.
     */
    private void attachListeners() {
        for (RowLayout row : rowViews) {

            for (ColumnLayout col : (ArrayList<ColumnLayout>) row.children) {
                for (Object v : col.children) {

                    // EditText and CheckBox are both TextViews, so they must be tested before the
                    // TextView branch, which is then left with the labels.
                    if (v instanceof EditText) {
                        EditText et = (EditText) v;

                        // onchange
                        SaveFieldTask task = new SaveFieldTask(this);
                        task.execute(new View[]{et});
                        et.addTextChangedListener(new ValueTextWatcher(this, et));

                        et.setOnFocusChangeListener(new FocusChangeHandler(this, et));

                        // These fields keep only the last listener created; each view holds its
                        // own instance.
                        textClickListener = new FieldClickListener(this, et);
                        et.setOnClickListener(textClickListener);

                        textLongClickListener = new FieldLongClickListener(this, et);
                        et.setOnLongClickListener(textLongClickListener);

                        col.addView((View) v);
                    } else if (v instanceof CheckBox) {
                        CheckBox cb = (CheckBox) v;

                        checkChangeListener = new CheckBoxChangeListener(this, cb);
                        cb.setOnCheckedChangeListener(checkChangeListener);

                        col.addView((View) v);
                    } else if (v instanceof TextView) {
                        col.addView((View) v);
                    }
                }
                row.addView(col);
            }
            revisionContainer.addView(row);
        }
    }

    private View.OnClickListener typeClickListener;

    private View.OnClickListener textClickListener;

    private View.OnLongClickListener textLongClickListener;

    private CompoundButton.OnCheckedChangeListener checkChangeListener;

    /**
     * FocusChangeHandler passes hasLineSelection as the line flag.
     */
    FormItem findField(boolean line, String value) {

        if (line)
            return findLineField(value);

        return findSymbolField(value);
    }

    LineAttributeField findLineField(String value) {

        // The first item whose value equals the argument wins and null items are skipped. Any
        // exception, such as lineRows still being null or an item value being null, is printed and
        // gives null.
        try {
            for (FieldState fs : lineRows) {

                for (FormState statedi : (ArrayList<FormState>) fs.getItems()) {

                    for (LineAttributeField fsi : (ArrayList<LineAttributeField>) statedi.getChildForms()) {

                        if (fsi == null)
                            continue;

                        if (fsi.getValue().equals(value))
                            return fsi;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same search as findLineField, over the attachments that buildSymbolRows filled.
     */
    SymbolAttributeItem findSymbolField(String value) {

        try {
            for (FieldState fs : lineRows) {

                for (FormState statedi : (ArrayList<FormState>) fs.getItems()) {

                    for (SymbolAttributeItem fsi : (ArrayList<SymbolAttributeItem>) statedi.getAttachments()) {

                        if (fsi == null)
                            continue;

                        if (fsi.getValue().equals(value))
                            return fsi;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
