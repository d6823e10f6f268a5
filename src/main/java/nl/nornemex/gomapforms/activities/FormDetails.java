/*
 * Shows the current form from AppLogic as a grid of rows and cells, and writes user input back
 * into its FormField objects. onResume calls refreshForm, which reloads the form, its parent, the
 * field list and the column count, and registers this activity with AppLogic. The public refresh,
 * clearSelection and attachViews then remove old RowLayout views, build new rows of ColumnLayout
 * cells, and attach them with listeners, so attachViews needs the rows and inputViews that
 * buildRows has just made. Every input view is tagged with its field's template attribute key,
 * which findFieldByKey maps back to the field. Picture results arrive in onActivityResult, and
 * location updates fill @gps fields when the menu item is chosen.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.geo.LocationTracker;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.common.AlertType;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.data.Coordinate;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.ConcatWithListSpec;
import nl.nornemex.gomapforms.logic.DialogListAdapter;
import nl.nornemex.gomapforms.logic.FieldState;
import nl.nornemex.gomapforms.logic.FormChangeListener;
import nl.nornemex.gomapforms.logic.FormField;
import nl.nornemex.gomapforms.logic.FormHelper;
import nl.nornemex.gomapforms.logic.FormItem;
import nl.nornemex.gomapforms.logic.FormLogic;
import nl.nornemex.gomapforms.logic.FormState;
import nl.nornemex.gomapforms.logic.FormulaSpec;
import nl.nornemex.gomapforms.logic.ListRecord;
import nl.nornemex.gomapforms.logic.ReservedMarkerOne;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;
import nl.nornemex.gomapforms.logic.SketchLogic;

public class FormDetails extends BaseActivity2 implements LocationListener, FormChangeListener {
	
	private String TAG = "FormDetails";
	private LinearLayout formContainer;
	FormLogic currentForm;
	private FormLogic parentForm;
	private LinearLayout headerView;
	/**
	 * Attribute list of the current form, holding FormField objects; reloaded by refreshForm and
	 * passed whole to the propagation and rule calls in saveFromView.
	 */
	private ArrayList fields;
	/**
	 * Columns per row, taken from BaseApplication for the current orientation; buildRows uses it
	 * as the default row width and as the target when padding a group's last row.
	 */
	private int columnCount = 0;
	
	/**
	 * Every EditText, CheckBox, ImageButton and header TextView made by the create methods, each
	 * tagged with a field key; buildRows replaces it with a new list, so it holds only the views
	 * of the latest build.
	 */
	ArrayList inputViews;
	/**
	 * Lazy key-to-field cache for findFieldByKey; set to null whenever fields is reloaded so it
	 * cannot point at fields of an earlier form.
	 */
	private Map fieldsByKey;
	/**
	 * RowLayout objects from the latest buildRows; addViewsToRows attaches them and
	 * insertGpsCoordinates walks them, so both need buildRows to have run first.
	 */
	private ArrayList rows;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;
	/**
	 * Copied from AppLogic.isDrawingEnabled in refreshForm; when true, text boxes, checkboxes and
	 * Binary buttons are disabled and the title gets an extra note.
	 */
	private boolean submitted;
	/**
	 * One slot shared by all text boxes: each removed key listener is stored here, and
	 * bindEditText puts back the last one stored, so a later removal overwrites an earlier one.
	 */
	KeyListener savedKeyListener;
	/**
	 * False while refresh removes rows and true after it.
	 */
	boolean rebuilding; 
	/**
	 * While true, bindEditText does not open the choice dialog; onCreate and onResume set it, and
	 * bindEditText clears it after its first read-only pass, so the first bind after a resume
	 * never opens a dialog.
	 */
	private boolean inputLocked;
	private boolean hasGpsField;
	boolean suppressDialog = false;
	/**
	 * Field that an image result belongs to, reloaded from AppLogic's current attribute at the
	 * start of onActivityResult.
	 */
	FormField pendingField;
	/**
	 * Key of the field whose text box should hold focus; empty means none chosen yet, in which
	 * case addViewsToRows gives focus to the first text box it attaches.
	 */
	String focusedKey = "";
	Dialog dialog2;
    private AdapterView.OnItemClickListener itemClickListener = new ImageSourceItemClickListener( this );
    DialogInterface.OnClickListener dialogClickListener = new ClearImageDialogListener( this );

	/**
	 * Latest location from the provider, or null after the provider is disabled;
	 * insertGpsCoordinates refuses to run while it is null or has no accuracy.
	 */
	Location lastLocation;
	Handler handler3 = new Handler();
	private Runnable locationTimeoutTask = new ClearPendingTask( this );
    /**
     * The pattern "#" prints a double rounded to a whole number with no decimals or grouping, e.g.
     * 155000.4 becomes "155000".
     */
    private DecimalFormat wholeNumberFormat = new DecimalFormat("#");

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.formdetails);

        formContainer = (LinearLayout)findViewById(R.id.FormContainer);
        headerView = (LinearLayout)findViewById(R.id.Header);
        
        // Locked before any field is bound, so a focus event during startup does not open a choice
        // dialog.
        setInputLocked( true );
        
        // hasGpsField reads AppLogic's current form directly, so it works here before refreshForm
        // has set currentForm.
        hasGpsField = hasGpsField();
        
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	boolean result;
    	
        // The GPS menu is offered only when some field's help text starts with "@gps"; otherwise
        // the default menu handling applies.
        if(hasGpsField()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.gmf_form_detail_menu, menu);
            result = true;
        }
        else
        	result = super.onCreateOptionsMenu( menu );
        
        return result;
    }
 
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Handle item selection
    	boolean result;
    	
    	switch (item.getItemId()) {
    	
    	case R.id.menu_insert_gps_coordinates:
    		insertGpsCoordinates();
    		result = true;
    		break;
    		
    	default:
    		result = super.onOptionsItemSelected(item);
    		break;
    	}
               
    	return result;
    }

	@Override
	public void onResume() {
		
		super.onResume();
		
		// Input is locked again on every resume because rebuilding the rows gives focus to a text
		// box, which must not open a dialog by itself.
		this.setInputLocked( true );
		refreshForm();
		
		if(hasGpsField) {
		    // Updates come from the "gps" provider with no minimum time or distance, so every new
		    // position reaches onLocationChanged.
		    LocationTracker.getInstance(this).requestUpdates("gps", 0L, 0.0F, this);
		}
		
		// The listener is added to the form that refreshForm has just loaded; onPause removes it
		// from the same currentForm.
		currentForm.addListener( this );

	}
	
	@Override
	public void onPause() {
		// The form status is updated before the activity leaves the foreground, so AppLogic sees
		// the latest input.
		AppLogic.getInstance().updateFormStatus();

		super.onPause();
		if(hasGpsField) {
	        LocationTracker.getInstance(this).removeUpdates(this);
        }
		currentForm.removeListener( this );

	}

	/**
	 * Draw the form
	 */
	private void refreshForm() {
		currentForm = AppLogic.getInstance().getCurrentForm();

		parentForm = AppLogic.getInstance().getCurrentParent();

		fields = currentForm.getAttributes();
		// Cleared because the key cache belongs to the old field list; findFieldByKey rebuilds it
		// from the new list on the next lookup.
		fieldsByKey = null;

        submitted = AppLogic.getInstance().isDrawingEnabled();
        
        formContainer.setBackgroundResource( android.R.color.white );

        // Landscape uses landscapeColumns; portrait and any other orientation value use
        // portraitColumns.
        columnCount = 
        	getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? //see if we are in portrait or landscape
                BaseApplication.getInstance().landscapeColumns : 
                BaseApplication.getInstance().portraitColumns; //get the number of columns depending on the device orientation

                currentForm.arrange();

		updateTitle();
		
        // AppLogic keeps this activity as its form screen; saveFromView registers it again after a
        // rule change.
        AppLogic.getInstance().setFormDetails( this );
        AppLogic.getInstance().updateFormStatus();
	}

	/**
	 * Sets the title to the currentform name
	 */
	private void updateTitle() {
		String head;
		StringBuilder builder = new StringBuilder();
		 
		builder.append( " <b>" );
		
		// A form number of 0 shows a fixed resource string instead of an address; every other form
		// shows its display address in bold.
		if( currentForm.getForm().getFormNumber() == 0L ) { //formOverviewFakeNameForTheParentFormItem
			builder.append( getString( R.string.formOverviewFakeNameForTheParentFormItem ) );
		}
		else {
			builder.append(currentForm.getDisplayAddress());
		}
		
		builder.append( "</b>" );

		if(parentForm != null)
			builder.append(" - ").append(parentForm.getDisplayAddress());
		
		if(submitted)
			builder.append(" ").append(getString(R.string.opdrachtVerzonden));
			
        head = builder.toString();
		// The title is built as HTML so only the form part is bold, e.g. " <b>address</b> - parent
		// address".
		setTitle(Html.fromHtml(head));
		headerView.setVisibility(View.GONE);
	}

    /**
     * Blocks opening the choice dialog when a field gets the focus.
     */
    public void setInputLocked( boolean inputLocked ) {
    	this.inputLocked = inputLocked;
	}

	/**
	 * Removes the rows from the form view
	 */
	public void refresh() {
		rebuilding = false;
		
		// The loop runs as many times as formContainer had children at the start, each pass
		// looking at whichever child is last at that moment; only RowLayout views are removed.
		for(int x = 0, y = formContainer.getChildCount(); x < y; x++) {
			View v = formContainer.getChildAt(formContainer.getChildCount() - 1);
			if(v instanceof RowLayout)
				formContainer.removeView(v);
		}

		rebuilding = true;
	}

	/**
	 * Builds the rows for this form
	 */
	public void clearSelection() {
		// Builds the row and cell objects only; nothing appears on screen until attachViews adds
		// them to formContainer.
		buildRows();
	}


	/**
	 * Build rows with fields for this form
	 */
	private void buildRows() {
		ColumnLayout cell = null;
		
        ArrayList groups = currentForm.getGroups();
        
    	// Starts at 0 and changes only by the rules below, so a group whose total lies between 1
    	// and columnCount minus 1 keeps the value left by the previous group or row.
    	int preparedColumnCount = 0;

        inputViews = new ArrayList();
        rows = new ArrayList();
        
        //FieldGroups are the featueschema's fieldgroups
        for(FieldState group : (ArrayList<FieldState>)groups) {
	        
        	//A column count of 0 uses the default number of columns
	        if( group.getTotal() == 0 ) {
        		// A total of 0 uses columnCount; a total of at least columnCount widens the
        		// group's first row to that total, e.g. a total of 4 with 3 columns gives 4.
        		preparedColumnCount = columnCount;
        	}
        	else if( group.getTotal() >= columnCount ) {
        		preparedColumnCount = group.getTotal();
        	}
	        
	        RowLayout currentRow = new RowLayout(this);

	        ArrayList items = group.getItems();
	        
	        // A group is shown only when one of its items has a non-null active field; groups
	        // holding only section entries or inactive fields are skipped whole.
	        boolean containsFields = false;
	        
	        //Skip groups without active fields
			for(FormState item : (ArrayList<FormState>)items) {
				if(item != null) {
					for(FormField field : (ArrayList<FormField>)item.getParentForms()) {
						if(field != null && field.isActive())
							containsFields = true;
					}
				}
			}
			
			if(!containsFields)
				continue;
	        	        
	        // Set when a Label field is drawn as a header in this group; it stops the padding of
	        // the group's last row.
	        boolean headerDrawn = false;
	        //Formiteems are the fields inside or combined with the fieldgroups
	        for(FormState item : (ArrayList<FormState>)items) {
		        
				for(FormField field : (ArrayList<FormField>)item.getParentForms()) {
					// A null field becomes a section view with the item's title; the type checks
					// below pick a builder, and a type not listed leaves cell null, so nothing is
					// added.
					cell = null;
					
					if(field == null) 
						cell = FormHelper.createSectionView(this, item.getTitle());

					else if (field.getType() == AttributeType.String) {
						cell = createTextRow(field, group.isReadOnly(), item.getFormId());
					}
					else if (field.getType() == AttributeType.Integer) {
						cell = createTextRow(field, group.isReadOnly(), item.getFormId());
					}
					else if (field.getType() == AttributeType.Label) {
						// Labels in visible groups become full header cells; in other groups they
						// are plain label cells.
						if(group.isVisible()) {
							cell = createHeaderRow(field);
	
							headerDrawn = true;
						}
						else
							cell = createLabelRow(field);
					}
					else if (field.getType() == AttributeType.Sketch) {
						cell =  createBinaryRow(field, group.isReadOnly(), item.getFormId());
					}
					else if (field.getType() == AttributeType.Float) {
						cell = createTextRow(field, group.isReadOnly(), item.getFormId());
					}
					else if (field.getType() == AttributeType.DateTime) {
						cell = createTextRow(field, group.isReadOnly(), item.getFormId());
					}
					else if (field.getType() == AttributeType.Binary) {
						cell =  createBinaryRow(field, group.isReadOnly(), item.getFormId());
					}
					else if (field.getType() == AttributeType.Boolean) {
						cell = createCheckBoxRow(field, group.isReadOnly(), item.getFormId());
					}
					
					// Inactive fields return a cell with no children, so they are dropped here and
					// take no columns.
					if(cell != null && cell.children.size() != 0) {
						currentRow.children.add( cell );

						// The item's form id is the cell's width in columns, with 0 counting as 1;
						// e.g. a form id of 2 adds 2 to the row's column count.
						if( item.getFormId() == 0)
							currentRow.addColumns( 1 );
						else
							currentRow.addColumns( item.getFormId() );
					}
					
			        // A row closes once it holds at least preparedColumnCount columns, but only
			        // after a section entry or a non-editable field, so an editable field never
			        // ends a row; the next row falls back to columnCount.
			        if( currentRow.getColCount() >= preparedColumnCount && (field == null || !field.getTemplateAttribute().isEditable()) ) {  
		        		rows.add( currentRow);
		        		currentRow = new RowLayout(this);
		        		preparedColumnCount = columnCount;
		        	}

					
				}      
			}
	
			//Add the last row, filled up with empty cells unless it holds a header
			if(currentRow.getColCount() != 0) {
		        // Example: with 3 columns and one cell in the last row, two empty section views
		        // are appended so the grid lines up; a group with a header keeps its short row.
		        if(!headerDrawn) {
		        	 while(currentRow.getColCount() < columnCount) {
		        		 cell = FormHelper.createSectionView( this, "" );
		        		 currentRow.children.add( cell);
		        		 currentRow.addColumns(1);
		        	 }
		        }
		        
				rows.add( currentRow );

	        }
	        
        }
	}


	/**
	 * Create textfields in the form detail screen
	 */
	private ColumnLayout createTextRow(FormField field, boolean readOnly, int refFormId) {
		boolean expand = false;
		
		ArrayList children = new ArrayList();
        ColumnLayout cell = new ColumnLayout(this, refFormId, expand);
        
        // Inactive fields get an empty cell, which buildRows drops.
        if(field.isActive()) {
	        // The label is shown only when the field has a non-empty default value and the group
	        // is not read-only.
	        if(!field.getDefaultValue().equals("") && !readOnly) {
		        TextView labelview = FormHelper.createLabelView(this, field, false);
	    		children.add(labelview);
	        }
	        
			EditText textbox = new EditText(this);
			// The tag holds the template attribute key, the only link from the view back to its
			// FormField through findFieldByKey.
			textbox.setTag(field.getTemplateAttribute().getKey());

			if(field.getType() == AttributeType.DateTime) {
				// Dates are parsed from the stored value and reformatted for display; saveFromView
				// does not write DateTime text back.
				textbox.setText(AppUtils.formatDate(AppUtils.parseDate(field.getAttribute().getValue())));
			}
			else {
				textbox.setText(field.getAttribute().getValue());
			}
				
			// Only required fields are editable, and none once submitted; the text style below
			// follows the same rule.
			textbox.setEnabled(field.getRequired() && !submitted);
			
			setInputTypeFor(textbox, field);
	
			LinearLayout.LayoutParams lpparams = (LinearLayout.LayoutParams)textbox.getLayoutParams();
			textbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			((LinearLayout.LayoutParams)textbox.getLayoutParams()).setMargins(10, 0, 30, 10);
	
			if(field.getRequired() && !submitted)
				textbox.setTextAppearance(this, R.style.text_edittext_enabled);
			else
				textbox.setTextAppearance(this, R.style.text_edittext_disabled);

			
			inputViews.add(textbox);
			children.add(textbox);
        }
        cell.children = children;
        return cell;
	}

	private ColumnLayout createCheckBoxRow (FormField field, boolean readOnly, int refFormId) {
		boolean expand = false;
		
		ArrayList children = new ArrayList();
        ColumnLayout cell = new ColumnLayout(this, refFormId, expand);
        
        if(field.isActive()) {
	        if(!field.getDefaultValue().equals("") && !readOnly) {
		        TextView labelview = FormHelper.createLabelView(this, field, false);
	    		children.add(labelview);
	        }
	        
			CheckBox checkbox = new CheckBox(this);
			checkbox.setTag(field.getTemplateAttribute().getKey());
	
			// "true" in any letter case checks the box.
			checkbox.setChecked(field.getText().toUpperCase(Locale.getDefault()).equals("TRUE"));
			checkbox.setEnabled(field.getRequired() && !submitted);
			
			// Writing back at once stores the value as "True" or "False" and runs validation and
			// rules for this box.
			saveFromView(checkbox);
	
			checkbox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			((LinearLayout.LayoutParams)checkbox.getLayoutParams()).setMargins(20, 10, 30, 0);
			
			inputViews.add(checkbox);
			children.add(checkbox);
        }
        
        cell.children = children;
		return cell;
	}

	/**
	 * Create a button and optional a image for the form detail screen
	 */
	private ColumnLayout createBinaryRow(FormField field, boolean readOnly, int refFormId) {
		boolean expand = false;
		
		ArrayList children = new ArrayList();
        ColumnLayout cell = new ColumnLayout(this, refFormId, expand);
        // buttonCell nests the button at child 0, the error indicator at child 1 and, for Binary
        // fields, the thumbnail at child 2; addViewsToRows reads those positions.
        ColumnLayout buttonCell = new ColumnLayout(this);

        if(field.isActive()) {
            if(!field.getDefaultValue().equals("") && !readOnly) {
    	        TextView labelview = FormHelper.createLabelView(this, field, false);
	    		children.add(labelview);
            }
            
			ImageButton button = new ImageButton(this);
			button.setTag(field.getTemplateAttribute().getKey());
			
			// Sketch buttons stay enabled after submission; Binary buttons do not.
			if (field.getType() == AttributeType.Binary)
				button.setEnabled(field.getRequired() && !submitted);
			else
				button.setEnabled(field.getRequired());
			
			LinearLayout.LayoutParams lpparams = (LinearLayout.LayoutParams)button.getLayoutParams();
			LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 50 dp square, converted to pixels for the screen density.
			layoutparams1.height = AppUtils.dpToPx(50.0F, this);
			layoutparams1.width = AppUtils.dpToPx(50.0F, this);
			
			button.setLayoutParams(layoutparams1);

			((LinearLayout.LayoutParams)button.getLayoutParams()).setMargins(AppUtils.dpToPx(10.0F, this), AppUtils.dpToPx(5.0F, this), AppUtils.dpToPx(5.0F, this), AppUtils.dpToPx(5.0F, this));
	
			if(field.getType() == AttributeType.Binary)
				button.setImageResource(R.drawable.button_binary);
			else
				button.setImageResource(R.drawable.button_sketch);
			
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			inputViews.add(button);
			
			LinearLayout.LayoutParams lpparams1 = (LinearLayout.LayoutParams)buttonCell.getLayoutParams();
			buttonCell.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			buttonCell.addView(button);
	
			children.add(buttonCell);
	
			// The validation message is reset before validation, so visibility below reflects only this
			// validation.
			field.setValidationMessage("");
	
			// Binary fields are checked with validateBounds and Sketch fields with validateSketch;
			// the result sets the indicator's visibility at the end of this method.
			if(field.getType() == AttributeType.Binary)
				field.validateBounds();
			else
				field.validateSketch();
			
			View errorIndicator = createIndicator(field);

			buttonCell.addView(errorIndicator);
			
			ImageView imageview = new ImageView(this);
	
			if(field.getType() == AttributeType.Binary) {
				imageview.setTag(field.getTemplateAttribute().getKey());
				imageview.setEnabled(field.getRequired());
				imageview.setScaleType(ImageView.ScaleType.FIT_START);
	
				//Set the path of the root and subdir to the field.
				field.setImagePaths(this.currentForm.getForm().getServerId());
				// The image is named after the attribute name, the same scheme onActivityResult
				// uses for new pictures.
				field.setImageName(field.getAttribute().getServerId());
	
				//Load the image
				field.loadImage(this);
				
				//Show the thumbnail, or a placeholder when there is none
				if(field.getThumbnail() == null)
					imageview.setImageResource(R.drawable.emptycross);
				else
					imageview.setImageBitmap(field.getThumbnail());

				lpparams = (LinearLayout.LayoutParams)imageview.getLayoutParams();				
				layoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparams1.setMargins(20, 10, 40, 10);
				// A fixed thumbnail height of 160 pixels, not dp.
				layoutparams1.height = 160;
				imageview.setLayoutParams(layoutparams1);
				// The field keeps this view so onActivityResult can put a new thumbnail into it.
				field.setThumbnailView(imageview);

				buttonCell.addView(imageview);
			}
			// getImageView returns the indicator that createIndicator stored on the field, so the
			// indicator shows only when validation left a message.
			boolean view = !field.getValidationMessage().equals("");
			field.getImageView().setVisibility(!view ? View.GONE : View.VISIBLE);
        }
        cell.children = children;
		return cell;
	}

	/**
	 * Makes the error image for a binary or sketch field and stores it on the field with
	 * setImageView, so later validation can show or hide it.
	 */
	private View createIndicator(final FormField field) {
		ImageView errorIndicator = new ImageView(this);
        
        errorIndicator.setTag(field.getTemplateAttribute().getKey());
        errorIndicator.setEnabled(field.getRequired());

        LinearLayout.LayoutParams lpparams = (LinearLayout.LayoutParams)errorIndicator.getLayoutParams();
        errorIndicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
		((LinearLayout.LayoutParams)errorIndicator.getLayoutParams()).setMargins(20, 40, 0, 10);

		errorIndicator.setImageResource(R.drawable.indicator_input_error);
		field.setImageView(errorIndicator);
		return errorIndicator;
	}

	
	/**
	 * Create a new row for the form
	 */
	private ColumnLayout createHeaderRow(final FormField field) {
        // Width 1 and expanded, which makes addViewsToRows paint the cell in the header color when
        // its text is not empty.
        ColumnLayout cell = new ColumnLayout(this, 1, true);
        ArrayList children = new ArrayList(); 

		TextView labelview = new TextView(this);
        labelview.setTag(field.getTemplateAttribute().getKey());
        
        String value = field.getDefaultValue();
        // Values starting with "@" are templates resolved from list values; the result is
        // uppercased either way.
        if(value.startsWith("@"))
        	value = resolveTemplate(value, field);
        
		labelview.setText(value.toUpperCase(Locale.getDefault()));
        
        LinearLayout.LayoutParams lpparams = (LinearLayout.LayoutParams)labelview.getLayoutParams();
		labelview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		((LinearLayout.LayoutParams)labelview.getLayoutParams()).setMargins(20, 10, 0, 10);
		labelview.setTextAppearance(this, R.style.text_header);
	
		children.add(labelview);
		// Kept in inputViews so onChanged can find it by key and rewrite its text when the form
		// changes.
		inputViews.add(labelview);

		
		cell.children = children;
        
		return cell;
	}

	/**
	 * Builds the prefix fieldName, then the non-empty values of the list attribute named
	 * targetField joined by listName, then separator. For example, "Pipes: ", values "A", "", "B",
	 * listName ", " and separator "." give "Pipes: A, B.". Any other spec, or no spec, returns the
	 * template unchanged.
	 */
	private String resolveTemplate(String template, FormField field) {
		FormulaSpec spec = FormHelper.parseConcatSpec(template);
		
		if(spec != null && spec instanceof ConcatWithListSpec) {
			ConcatWithListSpec cSpec = (ConcatWithListSpec) spec;
			StringBuilder buffer = new StringBuilder();
			
			buffer.append(cSpec.fieldName);
			boolean hasAppended = false;
			
			for(ListRecord attr : (ArrayList<ListRecord>)field.attributes.getListAttributes()) {
				if(attr.getName().equalsIgnoreCase(cSpec.targetField)) {
					// The super attribute is set before loadValues so the field loads that list's
					// values; names are compared ignoring case, and the loop stops at the first
					// match.
					field.setSuperAttribute( attr );
					
					field.loadValues();
					field.filterValues(null, true);
					
					for(String txt : field.getValues()) {
						if(txt.length() > 0) {
							if(hasAppended)
								buffer.append(cSpec.listName);
							
							hasAppended = true;
							
							buffer.append(txt);
						}
					}
					
					break;
				}
			}
			
			// The suffix is appended even when no list attribute matched, giving the prefix
			// followed by the separator.
			buffer
				.append(cSpec.separator)
				.toString();
			
			template = buffer.toString();
		}
		
		return template;
	}

	/**
	 * Create a new label row for the form
	 */
	private ColumnLayout createLabelRow(FormField field) {
        ArrayList children = new ArrayList(); 

        // Unlike header cells, plain label cells are not added to inputViews, so onChanged never
        // updates them.
        ColumnLayout cell = new ColumnLayout(this, 1, false);
        
        TextView labelview = FormHelper.createLabelView(this, field, false);
		children.add(labelview);

        cell.children = children;
        
        return cell;
	}

	/**
	 * Add the views to the rows and row to the form
	 */
	public void attachViews() {
		addViewsToRows();
	}	

    // Adds the Views to the rows
	private void addViewsToRows() {
		// Does nothing until buildRows has made rows.
		if( rows != null ) {
			for(RowLayout row : (ArrayList<RowLayout>)rows) {
	
				for(ColumnLayout cell : (ArrayList<ColumnLayout>)row.children) {
					for(Object view : (ArrayList)cell.children) {
						// The order of the type checks matters: EditText and CheckBox are
						// TextViews and ImageButton is an ImageView, so the specific types must be
						// tested before the generic TextView and ImageView cases.
						if(view instanceof EditText) {
							EditText textbox = (EditText)view;
							// The box's current text is stored in its field before listeners are
							// attached, so the field is validated against what is shown.
							saveFromView(textbox);
							
							FormField field = findFieldByKey((String)textbox.getTag());
							
							if(textbox.getTag() instanceof String) {
								field = findFieldByKey((String) textbox.getTag());
								
								// When this box matches the remembered focus, it takes focus; for
								// fields filled from a list, a formula or a date, its key listener
								// is stashed and removed so the keyboard cannot type into it.
								if(focusedKey == field.getTemplateAttribute().getKey()) {
									textbox.requestFocus();
									boolean hasFormula = !field.getFormula().equals("");
									boolean isDate = field.getType() == AttributeType.DateTime;
									
									boolean hasSuperAttr = (field.getValues().length != 0);
									
									if(hasSuperAttr || hasFormula || isDate) {
										savedKeyListener = textbox.getKeyListener();
										textbox.setKeyListener(null);
									}
								}
							}
							
							// Each text box gets its own watcher, focus, click and long-click
							// listeners; the clickListener and longClickListener fields end up
							// holding those of the last box.
							textbox.addTextChangedListener(new FieldTextWatcher( this, textbox ));
							textbox.setOnFocusChangeListener(new FieldFocusListener( this, textbox ));

							clickListener = new FieldClickListener2(this, textbox);
							textbox.setOnClickListener(clickListener);
							
							longClickListener = new FieldLongClickListener2(this, textbox);
							textbox.setOnLongClickListener(longClickListener);
	
							cell.addView(textbox);
							
							// A key held in AppLogic's help text wins the focus; if there is none
							// and no focus was chosen yet, the first text box attached takes it.
							if(AppLogic.getInstance().getHelpText().equals(field.getTemplateAttribute().getKey())) {
								focusedKey = AppLogic.getInstance().getHelpText();
								textbox.requestFocus();
							}
							if(focusedKey.equals("") && AppLogic.getInstance().getHelpText().equals("")) {
								focusedKey = field.getTemplateAttribute().getKey();
								textbox.requestFocus();
							}
							continue;					
						}
						if(view instanceof CheckBox) {
							CheckBox checkbox = (CheckBox)view;
							checkedChangeListener = new CheckBoxChangeListener2( this, checkbox );
							checkbox.setOnCheckedChangeListener( checkedChangeListener );
							cell.addView(checkbox);
							continue;					
						}
						if(view instanceof ImageButton) {
							ImageButton button = (ImageButton)view;
							cell.addView(button);
							continue;
						}
						// A nested layout is expected to hold its action button at child 0; the
						// button gets the field action listener, and when its key matches
						// AppLogic's help text it takes focus and the input lock and dialog
						// suppression are lifted.
						if(view instanceof LinearLayout) {
							LinearLayout layout = (LinearLayout)view;
							View actionView = layout.getChildAt(0);
							
							if(actionView instanceof ImageButton) {
								((ImageButton)actionView).setOnClickListener(new FieldActionListener( this ) );
								
								if(AppLogic.getInstance().getHelpText().equals( findFieldByKey((String)((ImageButton)actionView).getTag()).getTemplateAttribute().getKey())) {
									focusedKey = AppLogic.getInstance().getHelpText();
									((ImageButton)actionView).requestFocus();
									suppressDialog = false;
									setInputLocked( false );
								}
							}
							
							// Child 2 exists only in Binary cells, where createBinaryRow put the
							// thumbnail; in Sketch cells getChildAt returns null and no click
							// listener is set.
							View errorIndicator = layout.getChildAt(2);
							
							if(errorIndicator instanceof ImageView) {
								errorIndicator.setOnClickListener(new BinaryFieldClickListener(this));
							}
	
							cell.addView(layout);
							
							continue;					
						}
						// Bare image views are not attached to the cell.
						if(view instanceof ImageView) {
							continue;
						}					
						
						if(view instanceof TextView) {
							TextView label = (TextView)view;
							// Only expanded cells, those from createHeaderRow, get the header
							// background, and only when the label has text.
							if( cell.expanded && label.getText().toString().length() != 0 ) {
								cell.setBackgroundColor( this.getResources().getColor( R.color.headerColor ) );
							}

							cell.addView(label);
						}
						
						if(view instanceof ImageView) {
							
						}
					};
					row.addView(cell);
				};
				formContainer.addView(row);
			}
		}
	}
	
	

	/**
	 * Binds data to the fields
	 */
	void bindEditText(FormField field, EditText textbox, boolean readOnly) {
		// The instanceof test is false only for null, so a null field is ignored.
		if(field instanceof FormField) {

			//Store the input when the field has lost the focus
			if( !readOnly ) {
				
				// With readOnly false, the text is stored in the field and the last stashed key
				// listener is restored, making the box typeable again.
				saveFromView(textbox);
				if( savedKeyListener != null )
					textbox.setKeyListener(savedKeyListener);

			}
			else {
				// Otherwise the keyboard type is reset and, for list, formula or date fields,
				// typing is blocked and the choice dialog opens through FormHelper.onFieldClick
				// unless input is locked or dialogs are suppressed.
				boolean hasFormula = !field.getFormula().equals("");
				boolean isDate = field.getType() == AttributeType.DateTime;
				
				boolean hasSuperAttr = (field.getValues().length != 0);
				
				setInputTypeFor(textbox, field);
				
				if(hasSuperAttr || hasFormula || isDate) {
					savedKeyListener = textbox.getKeyListener();
					textbox.setKeyListener(null);
				
					if(!inputLocked && !suppressDialog) {
						// The non-short-circuit OR passes true when either mandatory or required
						// is set; the last argument is the parent's text box found among
						// inputViews.
						FormHelper.onFieldClick(this, field, textbox, 
											field.getMandatory() | field.isRequired(), 
											field.findEditTextForParent(inputViews));
					}
				}
				// Unlocked after the first pass, so the next bind of a list field can open the
				// dialog.
				setInputLocked( false );

			}
		}

	}
	/**
	 * Sets the keyboard type matching the field type
	 */
	private void setInputTypeFor(EditText textbox, FormField field) {
		// Types not listed, such as Boolean or Label, keep their current input type.
		if (field.getType() == AttributeType.DateTime)
			textbox.setInputType( InputType.TYPE_CLASS_TEXT );
		else if (field.getType() == AttributeType.Float)
			textbox.setInputType( InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL );
		else if (field.getType() == AttributeType.Integer)
			textbox.setInputType( InputType.TYPE_CLASS_NUMBER );
		else if (field.getType() == AttributeType.String)
			textbox.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE );
	}

	/**
	 * Store the user input in the formfield
	 */
	void saveFromView(View view) {
		// An unknown tag gives a null field; then nothing is written and no rules run.
		FormField currentField = findFieldByKey((String)view.getTag());
		String selectedlist = "";
		boolean checkRules = false;
		
		if(currentField != null) {
			// DateTime values are not copied from the box, so the formatted date on screen never
			// replaces the stored value.
			if(currentField.getType() != AttributeType.DateTime) {
				if(view instanceof CheckBox)
					currentField.setText(((CheckBox)view).isChecked() ? "True" : "False");
				else if(view instanceof EditText)
					currentField.setText(((EditText)view).getText().toString());
			}

			currentField.validateBounds();
			// The new value is copied to matching fields by index; then the comma-separated list
			// of affected field indexes is built and the checked rules are applied.
			currentField.propagateToMatching(currentField.getIndex(), fields);
			selectedlist = currentField.buildSelectionString(fields);
			checkRules = currentField.applyCheckedRules(fields);
		}
		
		try {
			// When the rule check returns true, every field re-applies its rules against the full
			// list and AppLogic gets this activity again; otherwise a non-empty index list goes to
			// applyChoiceValues.
			if(checkRules) {
				for(FormField runField : (ArrayList<FormField>)fields) 
					runField.applyCheckedRules(fields);
				
			    AppLogic.getInstance().setFormDetails( this );
			}
			else if(selectedlist.length() != 0) {
				applyChoiceValues(selectedlist);
			}
			
			FormHelper.setFieldError(currentField, view);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Revalidates every input view whose field index appears in the comma-separated list, skipping
	 * entries that are not numeric; e.g. "2,5" revalidates the fields with index 2 and 5 and
	 * refreshes their error marks.
	 */
	private void applyChoiceValues(String selectedidxlist) {
		for(View view : (ArrayList<View>)inputViews) {
			FormField currentField = findFieldByKey((String)view.getTag());
			
			if(currentField != null) {
				String[] indexes = AppUtils.splitString(selectedidxlist, ",");
				int idx = currentField.getIndex();
				
				for(String value : indexes) {
					if(AppUtils.isNumeric(value)) {
						int compareIdx = Integer.valueOf(value);
						if(compareIdx == idx) {
							currentField.validateBounds();
							FormHelper.setFieldError(currentField, view);
						}
					}
				}
			}
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		InputStream stream = null;
		boolean ok = true;
		currentForm = AppLogic.getInstance().getCurrentForm();
		pendingField = AppLogic.getInstance().getCurrentAttribute();
        
		Bitmap bitmap = null;
        // Only RESULT_OK is handled; any other result leaves the field as it was.
        if(resultCode == Activity.RESULT_OK){
    		// Path and name are set the same way as in createBinaryRow, so the file written here
    		// is the one loaded for the thumbnail.
    		pendingField.setImagePaths(currentForm.getForm().getServerId());
    		pendingField.setImageName(pendingField.getAttribute().getServerId());

        	String fullRoot = 
        					pendingField
        					.getPathRoot();

        	String path = pendingField
    						.getPathDir();

        	String file = pendingField
    						.getImageName();

        	// 1: picked from the gallery, 3: delivered through AppLogic, 2: taken with the camera
        	if (requestCode == 1){
                Uri selectedImage = data.getData();
	            try {
					// The gallery URI is opened through the content resolver and decoded; an open
					// or read failure sets ok to false.
					stream = getContentResolver().openInputStream(selectedImage);
		            bitmap = BitmapFactory.decodeStream(stream, null, null);
		            stream.close();
		            ok = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ok = false;
				} catch (IOException e) {
					e.printStackTrace();
					ok = false;
				}
        	}
            else if (requestCode == 3){

            	// The bitmap is taken and AppLogic's slot cleared, so it is used only once.
            	bitmap = AppLogic.getInstance().getThumbnail();
            	AppLogic.getInstance().setThumbnail( null );
            	ok = bitmap != null;
            			
        	}
            else if (requestCode == 2){
            	String imagePath = path + file + ".jpg";
            	// The camera picture is first written under a fixed name in the field's directory
            	// and is moved to <name>.jpg before decoding.
            	AppUtils.replaceFile(path + "newCameraPicure.jpg", imagePath);
	            Bitmap origBitmap = BitmapFactory.decodeFile(imagePath);
	            bitmap = origBitmap;
	            ok = true;
        	}
            else {
            	ok = false;
            	bitmap = null;
            }
        
            if(ok) {
            	// The image is written as <name>.jpg within maxImageSize, then a thumbnail
            	// <name>_thump.jpg within a fifth of both limits; e.g. a limit of 1000 gives 200
            	// for the thumbnail.
            	Bitmap scaledImage = FormHelper
            						.scaleAndCompressImage(path, 
            						file + ".jpg", 
            						bitmap, 
             						BaseApplication.getInstance().maxImageSize, 
             						BaseApplication.getInstance().maxImageFileSize);

            	Bitmap thumbBitmap = FormHelper
            						.scaleAndCompressImage(path, 
            						file + "_thump.jpg", 
            						scaledImage, 
             						BaseApplication.getInstance().maxImageSize / 5, 
             						BaseApplication.getInstance().maxImageFileSize / 5);

            	// Success needs both results: the field then shows the thumbnail and stores a
            	// "GMFIMAGE:" reference to the jpg and the value "JPG"; otherwise thumbnail and
            	// text are cleared.
            	if(scaledImage != null && thumbBitmap != null) {
            	
    				pendingField.setThumbnail(thumbBitmap);
    				pendingField.getThumbnailView().setImageBitmap(thumbBitmap);
    				pendingField.setText("GMFIMAGE:" + path + file + ".jpg");
    				pendingField.setAttributeValue("JPG");
    				
    				AppUtils.validateImageReference( "GMFIMAGE:" + path + file + ".jpg");
    				                			
                	Log.d(TAG, "path: " + fullRoot);
                	Log.d(TAG, "file: " + file);

            		// A full-size copy also goes under the path root, and that copy is the one
            		// passed to the media scanner.
            		FormHelper
            						.scaleAndCompressImage(fullRoot, 
	      						file + ".jpg", 
	       						bitmap, 
	       						BaseApplication.getInstance().maxImageSize, 
	       						BaseApplication.getInstance().maxImageFileSize);
            		
            		// Tell the media scanner about the new file so that it is immediately available to the user.
            		MediaScannerConnection.scanFile(this.getApplicationContext(), new String[] { fullRoot + file + ".jpg"}, null, new MediaScanListener( this ) );
            	}
            	else {
    				pendingField.setThumbnail(null);
    				pendingField.getThumbnailView().setImageBitmap(null);
    				pendingField.setText("");
            	}
            	
				pendingField.validateBounds();
				// The view from getImageView is shown only when validateBounds leaves a non-empty
				// validation message.
				boolean isPictureTaken = !pendingField.getValidationMessage().equals("");
            	pendingField.getImageView().setVisibility(isPictureTaken ? View.VISIBLE : View.GONE);

            }
        }
    }

	@Override
	@com.squareup.otto.Subscribe
	public void screenTransitionHandler(ScreenParams screenParams) {
		super.screenTransitionHandler(screenParams);
	}

	/**
	 * Identifies this activity as the form editor screen.
	 */
	@Override
	public Screen getScreenType() {
		return Screen.FormEditor;
	}

	@Override
	@com.squareup.otto.Subscribe
	public void serverSynchronizationHandler(BooleanValue booleanValue) {
		super.serverSynchronizationHandler(booleanValue);
	}

	

	/**
	 * The map is built on the first call from the fields list at that moment and kept.
	 * refreshForm clears it, so the next call builds it again. On duplicate keys the last field wins, and an unknown
	 * key gives null.
	 */
	FormField findFieldByKey(String key) {
		FormField result = null;
		
		if(fieldsByKey == null) {
			fieldsByKey = new HashMap();
			
			for(FormField field : (ArrayList<FormField>)fields)
				fieldsByKey.put(field.getTemplateAttribute().getKey(), field);
		}
		
		result = (FormField)fieldsByKey.get(key);
		
		return result;
	}
	
    /**
     * Makes the field's sketch controller AppLogic's listener, then opens the sketch editor for
     * the field.
     */
    final void saveFieldValue( FormField formField ) {

		// edit the picture or sketch.

		AppLogic.getInstance().setListener(formField.getSketchController());
    	
		SketchLogic.getInstance().editSketch(formField);
    }

    /**
     * Opens the field's image through SketchLogic.showImage.
     */
    final void storeFieldValue( FormField formField ) {
		
		SketchLogic.getInstance().showImage(formField);

    }

    /**
     * Builds a list dialog from values and listNames, with item taps going to itemClickListener.
     * The left-icon feature is requested before setContentView, as Android requires, and its
     * drawable is set after show.
     */
    public void showChoiceDialog(Context context, String[] values, String[] listNames) {
    	
        dialog2 = new Dialog(this);
        LayoutInflater dialogInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = dialogInflater.inflate(R.layout.dialoglist, null, false);
            
        DialogListAdapter dialogAdapter = new DialogListAdapter(this, R.layout.dialoglist, values, listNames);
        
        dialog2.setTitle(getString(R.string.dialog_keuze));
		dialog2 .requestWindowFeature( Window.FEATURE_LEFT_ICON);
        dialog2.setContentView(dialogLayout);
        ListView listView = (ListView)dialog2.findViewById(R.id.DialogList);

        listView.setOnItemClickListener( this.itemClickListener );       
        
        listView.setAdapter(dialogAdapter);
        
        dialog2.setCancelable(true);
        dialog2.show();
        dialog2.setFeatureDrawableResource( Window.FEATURE_LEFT_ICON, R.drawable.ic_launcer );

    }
	
	@com.squareup.otto.Subscribe
	public void BuildFormDetailDataHandler(ReservedMarkerOne reservedMarkerOne) {
		// The rebuild is posted to the UI thread, so it runs there whichever thread delivered the
		// event.
		runOnUiThread(new RefreshFormTask( this ));
	}
	
	private boolean hasGpsField() {
		boolean result = false;
		
		for(FormField field : (ArrayList<FormField>)
									AppLogic
									.getInstance()
										.getCurrentForm()
										.getAttributes()) {
			if(field.getHelpText() != null && field.getHelpText().startsWith("@gps")) {	
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	private void insertGpsCoordinates() {
		
		// Without a position, or with one that has no accuracy, a warning alert is shown and no
		// field changes.
		if(lastLocation == null || !lastLocation.hasAccuracy()) {
            AlertBuilder alertbuilder = new AlertBuilder ();
            alertbuilder.setType(AlertType.Warning);
            alertbuilder.setTitle("Geen GPS positie beschikbaar");
            alertbuilder.setMessage("Er is op dit moment geen GPS positie beschikbaar. Controleer of de GPS aan staat en/of goed geconfigureerd is. Mogelijk zijn de omstandigheden niet geschikt voor het verkrijgen van een GPS locatie.");
            alertbuilder.setPositiveText(getResources().getString(R.string.alert_OK_button));
    
            alertbuilder.show(this);
    
            return;
		}
		
		// The position is converted once for all @gpsRds fields.
		Coordinate coordinate = Coordinate.fromLatLon(lastLocation.getLatitude(), lastLocation.getLongitude(), false);

		
		for(RowLayout row : (ArrayList<RowLayout>)rows) {
			for(ColumnLayout cell : (ArrayList<ColumnLayout>)row.children) {
				for(Object view : (ArrayList)cell.children) {
					if(view instanceof EditText) {
						EditText textbox = (EditText)view;
						
						final FormField field = findFieldByKey((String)textbox.getTag());

						// The help text picks the value: "@gpsX" gets the longitude and "@gpsY"
						// the latitude as full doubles; "@gpsRdsX" and "@gpsRdsY" get the
						// converted x and y times 1000, rounded by wholeNumberFormat, e.g. an x of
						// 155.0004 gives "155000". Field and box are both set.
						if("@gpsX".equals(field.getHelpText())) {
							String gpsX = Double.toString(lastLocation.getLongitude());
							field.setText(gpsX);
							textbox.setText(gpsX);
						}
						
						if("@gpsY".equals(field.getHelpText())) {
							String gpsY = Double.toString(lastLocation.getLatitude());
							field.setText(gpsY);
							textbox.setText(gpsY);
						}
	
						if("@gpsRdsX".equals(field.getHelpText())) {
							String gpsX = wholeNumberFormat.format(coordinate.x * 1000.0);
							field.setText(gpsX);
							textbox.setText(gpsX);
						}
						
						if("@gpsRdsY".equals(field.getHelpText())) {
							String gpsY = wholeNumberFormat.format(coordinate.y * 1000.0);
							field.setText(gpsY);
							textbox.setText(gpsY);
						}
					}
				}
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
		
		// Any pending timeout is cancelled and posted again, so locationTimeoutTask runs only
		// after 10 000 ms without a new position.
		handler3.removeCallbacks(locationTimeoutTask);
		handler3.postDelayed(locationTimeoutTask, 10 * 1000);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Dropping the position makes insertGpsCoordinates show its warning until a new one
		// arrives.
		lastLocation = null;
	}

	@Override
	public void onChanged(FormItem item, FormItem otherItem, String fieldName) {
		// Only label fields react: each input view tagged with the item's key gets the re-resolved
		// default value, uppercased as in createHeaderRow; among labels, only header labels are in
		// inputViews.
		if(item.getType() == AttributeType.Label) {
			
			if(item instanceof FormField) {
				String key = ((FormField)item).getTemplateAttribute().getKey();
				for(View view : (ArrayList<View>)inputViews) {
					if(((String) view.getTag()).equals(key)) {
						String value = item.getDefaultValue();
						value = resolveTemplate(value, (FormField)item);
						((TextView) view).setText(value.toUpperCase(Locale.getDefault()));
					}
				}
			}
		}
	}
		
}
