/*
 * Static helpers that build and show form input: choice lists, the choice dialog with its restyled
 * title and list, the date picker, labels, section headers, field errors and scaled JPEG photos.
 * onFieldClick sends a field either to showDatePicker or to showChoiceDialog. showDatePicker
 * stores the field and edit text in static fields for DateSetHandler. In showChoiceDialog,
 * ItemClickListener stores the picked index in a view tag and runs ValueSelectedRunnable.
 * buildChoiceList drops duplicates and nulls, ensures a leading empty entry and puts selected
 * parent values first through mergeSelection, using deleteMarker to mark removed entries in place.
 */
package nl.nornemex.gomapforms.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.ColumnLayout;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;

public class FormHelper {

	/**
	 * Set by showDatePicker and read by DateSetHandler when a date is picked; only one picker
	 * target is held at a time.
	 */
	static FormItem	currentField	= null;
	static EditText	currentEditText	= null;

	/**
	 * Counts the TextViews and LinearLayouts visited while restyling a dialog; showChoiceDialog
	 * resets it to 1 before each walk.
	 */
	private static int		styleCounter	= 0;
	/**
	 * Sentinel for removed list entries; a real value equal to this string is dropped as well.
	 */
	private static String	deleteMarker	= "!DEL!";

	/**
	 * One shared listener instance serves every date picker.
	 */
	private static DatePickerDialog.OnDateSetListener	dateSetListener	= new DateSetHandler();

	/**
	 * Changes values in place when unique is set. Example with unique: [a, b, a, null] becomes [a,
	 * b] after the dedupe and null removal, then ["", a, b]; with no parent values the merge sorts
	 * it. currentListSelection is appended at the end when non-empty and must not be null.
	 */
	public static String[] buildChoiceList(String[] values, String[] parentValues, boolean unique, String currentListSelection) {

		//First check if there are duplicates in the source list and if so, mark them as deleted
		int valuesLen = values.length;
		if (unique) {
			for (int k = 0; k < valuesLen; k++) {
				// Nulls compare equal to empty strings and to each other here.
				String sourceString = values[k] == null ? "" : values[k];
				if (!sourceString.equals(deleteMarker)) { // skip entries already marked as deleted
					// Every other index holding the same text is marked, so only the first
					// occurrence stays; the later copies are then skipped by the check above.
					for (int m = 0; m < valuesLen; m++) {
						String otherString = values[m] == null ? "" : values[m];
						if (sourceString.equals(otherString))
							if (k != m) {
								// we've found a duplicate...
								values[m] = deleteMarker;
							}
					}
				}
			}
		}

		ArrayList<String> sourceList = new ArrayList<String>();
		for (String value : values) {
			// Nulls and marked entries are both dropped here, and the rest keep their original
			// order.
			value = value == null ? deleteMarker : value;

			if (!value.equals(deleteMarker))
			{
				sourceList.add(value);
			}
		}

		ArrayList<String> dropMeList = ensureLeadingEmpty(sourceList);
		// A null parentValues stays null, which mergeSelection treats as no selection.
		String[] potentialSelectedValues = ensureLeadingEmptyArray(parentValues);

		ArrayList<String> result = mergeSelection(dropMeList, potentialSelectedValues, currentListSelection);
		return AppUtils.toStringArray(result);

	}

	/**
	 * Neither list may hold nulls, and selectOption must not be null. With no selection,
	 * dropMeList itself is sorted and returned. Otherwise matched selected values come first in
	 * selected order, and the rest keep their own order, unsorted. Example: dropMeList ["", b, a,
	 * c] with selected ["", c] gives ["", c, b, a]. dropMeList is changed in place either way.
	 */
	public static ArrayList<String> mergeSelection(ArrayList<String> dropMeList, String[] selected, String selectOption) {
		ArrayList<String> newList;
		if (selected == null) {
			newList = dropMeList;
			// Natural string order puts the empty entry first.
			Collections.sort(dropMeList);
		}
		else {
			if (selected.length == 0) {
				newList = dropMeList;
				Collections.sort(dropMeList);
			}
			else {
				newList = new ArrayList<String>();
				for (String selectedItem : selected) {
					boolean addMe = false;
					int i = 0;
					for (String dropMeItem : dropMeList) {
						if (dropMeItem.equals(selectedItem)) {
							addMe = true;
							// Marking the matched slot keeps it out of the remainder. It also
							// means a value listed twice in selected is added once, unless
							// dropMeList holds it twice.
							dropMeList.set(i, deleteMarker);
							break;
						}
						i++;
					}
					if (addMe)
						newList.add(selectedItem);
				}
				for (String dropMeItem : dropMeList) {
					if (!dropMeItem.equals(deleteMarker)) {
						newList.add(dropMeItem);
					}
				}
			}
		}

		// Append the select option
		if (!selectOption.equals("")) {
			newList.add(selectOption);
		}

		return newList;
	}

    @SuppressLint("SimpleDateFormat")
    public static void showDatePicker(Context context, EditText currentValue, FormItem formItem) {
		// These statics tell DateSetHandler which field and edit text receive the picked date.
		currentEditText = currentValue;
		currentField = formItem;

		// The picker defaults to today when the field text does not parse as a date.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		Date date = AppUtils.parseDate(formItem.getText());

		DatePickerDialog dpdiag;
		if (date != null) {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
			String yearStr = sdf.format(date);
			year = Integer.valueOf(yearStr);

			// The "MM" pattern gives a 1-based month, hence month - 1 below; the Calendar.MONTH
			// default above is already 0-based and is passed as is.
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
			String monthStr = sdf2.format(date);
			month = Integer.valueOf(monthStr);

			SimpleDateFormat sdf3 = new SimpleDateFormat("dd");
			String dayStr = sdf3.format(date);
			day = Integer.valueOf(dayStr);

			dpdiag = new DatePickerDialog(context, dateSetListener, year, month - 1, day);
		}
		else
			dpdiag = new DatePickerDialog(context, dateSetListener, year, month, day);
		dpdiag.show();

	}

	/**
	 * Null fields are ignored. For other fields, the runnable gets the same label array the dialog
	 * shows, so a clicked index maps to the label shown.
	 */
	public static void onFieldClick(Context context, FormItem clickedField, EditText textField, boolean showDefault, View epv) {
		if (clickedField != null) {
			if (clickedField.getType() == AttributeType.DateTime) {
				AppUtils.showKeyboard(context, textField, false);
				showDatePicker(context, textField, clickedField);
			}
			else {

				clickedField.filterValues("", showDefault);

				String[] itemArray = clickedField.getLabels();
				// The text from getError serves as the field name in the dialog title.
				String fieldName = clickedField.getError();

				AppUtils.showKeyboard(context, textField, false);

				Runnable onValueSelectedRunnable = new ValueSelectedRunnable(textField, context, itemArray, clickedField, showDefault, epv);

				showChoiceDialog(context, fieldName, itemArray, textField, clickedField.getEnabled(), onValueSelectedRunnable);
			}
		}
	}

	public static void showChoiceDialog(Context context, String fieldName, String[] itemArray, EditText textField, boolean enabled, Runnable onValueSelectedRunnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// An empty list shows an info message with no items, so no selection can run.
		if (itemArray.length == 0) {

			builder.setTitle("Info");
			builder.setMessage(R.string.niet_gevonden);

			builder.setCancelable(true);
		}
		else {
			// fieldName must be non-null here; it is lowercased into the localized title.
			builder.setTitle(String.format(BaseApplication.getInstance().getString(R.string.kies_een), fieldName.toLowerCase(Locale.getDefault())));
			builder.setItems(itemArray, new ItemClickListener(onValueSelectedRunnable, textField));
		}
		AlertDialog dialog = builder.create();
		dialog.setIcon(R.drawable.ic_launcer);
		dialog.show();
		// Change the style here...
		try {
			// Starting at 1 gives the first TextView or LinearLayout found the number 2, which
			// styleNameFor maps to the title bar.
			styleCounter = 1;

			// Climbs three levels up from the icon view to reach the container that
			// applyDialogTheme walks. If this lookup or the walk throws, the exception is caught
			// below and the dialog stays unstyled.
			View viewAll = (View) ((View) dialog.getWindow().findViewById(android.R.id.icon).getParent()).getParent().getParent();

			applyDialogTheme(context, viewAll);

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Depth-first in child order: each TextView or LinearLayout increments styleCounter, and only
	 * LinearLayouts are descended into. Other view types are neither counted nor entered. view
	 * must be a ViewGroup.
	 */
	private static void applyDialogTheme(Context context, View view) {
		int childNo = ((ViewGroup) view).getChildCount();
		for (int i = 0; i < childNo; i++) {
			View child = ((ViewGroup) view).getChildAt(i);
			if (child instanceof TextView) {
				styleCounter++;
				TextView tv = (TextView) child;
				String styleName = styleNameFor(styleCounter);
				// Only a TextView numbered 4 gets the title text style.
				if (styleName.equals("titletext")) {
					tv.setBackgroundColor(context.getResources().getColor(R.color.actionBarColor));
					tv.setTextColor(context.getResources().getColor(android.R.color.white));
					tv.setTextSize(20);
				}
			}
			else if (child instanceof LinearLayout) {
				styleCounter++;
				LinearLayout ll = (LinearLayout) child;

				String styleName = styleNameFor(styleCounter);
				if (styleName.equals("titlebar")) {
					ll.setBackgroundColor(context.getResources().getColor(R.color.actionBarColor));
				}
				else if (styleName.equals("listbackground")) {
					ll.setBackgroundColor(context.getResources().getColor(android.R.color.white));
				}
				applyDialogTheme(context, ll);
			}
		}
	}

	/**
	 * Maps visit numbers to styles: 2 title bar, 4 title text, 5 list background, anything else
	 * empty.
	 */
	private static String styleNameFor(int styleCounter2) {
		String styleName = "";
		if (styleCounter2 == 2) {
			styleName = "titlebar";
		}
		else if (styleCounter2 == 4) {
			styleName = "titletext";
		}
		else if (styleCounter2 == 5) {
			styleName = "listbackground";
		}
		return styleName;
	}

	/**
	 * The label is enabled and uses the enabled style only when the field is required and drawing
	 * is off; otherwise it uses the disabled style.
	 */
	public static TextView createLabelView(Activity context, FormItem fi, boolean isError) {

		TextView sv = new TextView(context);

		sv.setTag(fi.getValue());
		sv.setText(fi.getDefaultValue());

		sv.setEnabled(fi.getRequired() && !AppLogic.getInstance().isDrawingEnabled());

		LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) sv.getLayoutParams();

		// New layout params are set first so that the margin cast below has params to work on.
		sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sv.getLayoutParams();

		// Error labels are indented 30 instead of 20.
		if (isError)
			params.setMargins(30, 10, 0, 0);
		else
			params.setMargins(20, 10, 0, 0);

		if (fi.getRequired() && !AppLogic.getInstance().isDrawingEnabled())
			sv.setTextAppearance(context, R.style.text_label_enabled);
		else
			sv.setTextAppearance(context, R.style.text_label_disabled);

		return sv;
	}

	/**
	 * Uses getValidationMessage as the error text, and empty text clears the error. DateTime is checked
	 * first, so that view is cast to EditText whatever its type. Views other than CheckBox or
	 * EditText are left untouched.
	 */
	public static void setFieldError(FormItem fi, View formItemView) {

		// getValidationMessage must not return null, since each handled branch reads its length.
		CharSequence errorMessage = fi.getValidationMessage();

		if (fi.getType() == AttributeType.DateTime) {
			EditText field = (EditText) formItemView;

			if (errorMessage.length() == 0)
				field.setError(null);
			else
				field.setError(errorMessage);

		}
		else if (formItemView instanceof CheckBox) {
			CheckBox cb = (CheckBox) formItemView;

			if (errorMessage.length() == 0)
				cb.setError(null);
			else
				cb.setError(errorMessage);
		}
		else if (formItemView instanceof EditText) {
			EditText field = (EditText) formItemView;

			if (errorMessage.length() == 0)
				field.setError(null);
			else
				field.setError(errorMessage);
		}
	}

	/**
	 * Returns a one-column ColumnLayout whose only child is the label TextView, styled and
	 * indented like an enabled field label.
	 */
	public static ColumnLayout createSectionView(Activity activityContext, String label) {
		ColumnLayout cl = new ColumnLayout(activityContext, 1, false);

		ArrayList<View> children = new ArrayList<View>();

		TextView sv = new TextView(activityContext);

		sv.setText(label);

		LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) sv.getLayoutParams();

		sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sv.getLayoutParams();
		params.setMargins(20, 10, 0, 0);

		sv.setTextAppearance(activityContext, R.style.text_label_enabled);

		children.add(sv);

		cl.children = children;
		return cl;
	}

	/**
	 * pathToStore is joined to imageName without a separator, so it must end with one. Returns the
	 * scaled bitmap, or null when writing or reading the file throws.
	 */
	public static Bitmap scaleAndCompressImage(String pathToStore, String imageName, Bitmap bitmap, float maxSize, int bytesmax) {
		AppUtils.makeDirs(pathToStore);

		// First resize the bitmap so its largest side fits maxSize...

		Bitmap sizeAdjustedBitmap = null;
		try {

			float scale = 1f;

			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			// Fits the longer side to maxSize and keeps the aspect ratio, e.g. 4000x3000 with
			// maxSize 1600 becomes 1600x1200; smaller images keep their size.
			if (height > maxSize || width > maxSize) {
				float scaledWidth;
				float scaledHeight;
				if (height > width) {
					scaledWidth = maxSize * width / height;
					scaledHeight = maxSize;
				}
				else {
					scaledWidth = maxSize;
					scaledHeight = maxSize * height / width;
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) scaledWidth, (int) scaledHeight, true);
			}

			sizeAdjustedBitmap = Bitmap.createBitmap(bitmap);

			FileOutputStream out = new FileOutputStream(pathToStore + imageName);

			sizeAdjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			// Reads the written file back to count its size in bytes.
			InputStream is = new FileInputStream(pathToStore + imageName);
			float bytes = 0, count;
			byte[] buffer = new byte[1024];
			count = sizeAdjustedBitmap.getByteCount();
			while (true) {
				int readCount = is.read(buffer);
				if (readCount == -1)
					break;
				bytes += readCount;
			}
			is.close();

			// Shrink further when the written file exceeds bytesmax
			scale = bytesmax / bytes;
			if (scale < 1) {
				sizeAdjustedBitmap = Bitmap.createScaledBitmap(sizeAdjustedBitmap, (int) (sizeAdjustedBitmap.getWidth() * Math.sqrt(scale)), (int) (sizeAdjustedBitmap.getHeight() * Math.sqrt(scale)), true);
				out = new FileOutputStream(pathToStore + imageName);
				sizeAdjustedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			sizeAdjustedBitmap = null;
		}
		catch (IOException e) {
			e.printStackTrace();
			sizeAdjustedBitmap = null;
		}

		return sizeAdjustedBitmap;

	}

	/**
	 * Returns the same list when it already holds an empty string anywhere, even if not first;
	 * otherwise returns a new list with "" prepended. Null passes through, and elements must not
	 * be null.
	 */
	public static ArrayList<String> ensureLeadingEmpty(ArrayList<String> dropMeList) {
		ArrayList<String> newList;
		if (dropMeList != null) {
			boolean foundEmptyOption = false;
			for (String dropMeValue : dropMeList) {
				if (dropMeValue.equals("")) {
					foundEmptyOption = true;
				}
			}

			newList = new ArrayList<String>();
			if (!foundEmptyOption) {
				newList.add("");
				for (String newValue : dropMeList) {
					newList.add(newValue);
				}
			}
			else {
				newList = dropMeList;
			}
		}
		else {
			newList = dropMeList;
		}

		return newList;
	}

	/**
	 * Array form of ensureLeadingEmpty: it returns the same array when "" is already present, and
	 * otherwise a copy one longer with "" first. Null stays null, and an empty array becomes [""].
	 */
	public static String[] ensureLeadingEmptyArray(String[] values) {
		String[] newArray;
		if (values != null) {
			int numberOfValues = values.length;
			boolean foundEmptyOption = false;
			for (String dropMeValue : values) {
				if (dropMeValue.equals("")) {
					foundEmptyOption = true;
				}
			}

			newArray = new String[numberOfValues + 1];
			if (!foundEmptyOption) {
				newArray[0] = "";
				for (int i = 0; i < numberOfValues; i++) {
					newArray[i + 1] = values[i];
				}
			}
			else {
				newArray = values;
			}
		}
		else {
			newArray = values;
		}

		return newArray;
	}

	public static FormulaSpec parseConcatSpec(String fullFieldName) {
		String[] parts = AppUtils.splitString(fullFieldName, "@");
		ConcatWithListSpec result = null;
		if (parts.length >= 6 && parts[1].equalsIgnoreCase("ConcatWithList")) {
			result = new ConcatWithListSpec();
			result.fieldName = parts[2];
			result.listName = parts[3];
			result.separator = parts[4];
			result.targetField = parts[5];
		}
		return result;
	}

}
