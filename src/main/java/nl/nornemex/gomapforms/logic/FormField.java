/*
 * Holds one form field: a FormAttribute that stores its value, plus a FormTemplateAttributeModel
 * that supplies its definition once bindTemplate has run. Most getters read that model, so
 * bindTemplate must come before them. setText writes through to the attribute, so getValue and the
 * base text agree. Validation builds one message from the regex, mandatory and sketch checks.
 * Other methods act on lists of sibling FormFields: applyCheckedRules switches their active flags,
 * linkFields and buildSelectionString make them conditionally required, and the parent methods
 * find a related field whose values fill an EditText. loadImage moves image data between the value
 * and JPEG files.
 */
package nl.nornemex.gomapforms.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.DrawingTemplate;
import nl.nornemex.db.types.FormAttribute;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.FormTemplateAttribute;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;

public class FormField extends FormItem {
	/**
	 * The stored record behind the field, set by both constructors; setText, getValue and getName
	 * dereference it, so it must not be null.
	 */
	private FormAttribute attribute;

	private boolean active = false;

	/**
	 * Key values added by other fields' linkFields; buildSelectionString on such a field makes
	 * this one conditionally required when that field's text equals one of them, ignoring case.
	 */
	private ArrayList selectedValues = new ArrayList();
	/**
	 * Fields that this field can make required. linkFields fills it and buildSelectionString reads
	 * it; each call to linkFields appends again, without removing earlier entries.
	 */
	private ArrayList linkedFields = new ArrayList();

	/**
	 * Set only by loadDrawingTemplate, and only when the template names a drawing template;
	 * otherwise it keeps its previous value.
	 */
	private DrawingTemplateData sketchController;
	/**
	 * First sketch found by loadSketches; null counts as "no sketch" in both validation methods.
	 */
	private Sketch sketch;

	/**
	 * loadImage builds file names by concatenating pathDir with this name, so setImagePaths and
	 * setImageName must be called first.
	 */
	private String imageName;
	private ImageView inlineImageView;
	private Bitmap thumbnail;
	private String pathRoot;
	private String pathDir;

	private ImageView thumbnailView;

	private boolean conditionallyRequired = false;

	private FormTemplateAttributeModel templateAttribute;

	/**
	 * Related field found by resolveParentByTemplate or resolveParentByIndex; applyParentValue
	 * reads its values.
	 */
	private FormField parent = null;

	/**
	 * "" means no formula; see getFormula.
	 */
	private String targetField = "";

	/**
	 * The template model stays unset until bindTemplate, so getKey, getRegex and the other
	 * template getters throw NullPointerException before then.
	 */
	public FormField(FormAttribute attr, int index) {
		attribute = attr;
		setIndex(index);

		active = true;
	}

	/**
	 * Stores val on the attribute directly rather than through setText, so the base text stays
	 * unset until bindTemplate copies the attribute value into it.
	 */
	public FormField(FormAttribute attr, String val, int index) {
		attribute = attr;
		attribute.setValue(val);
		setIndex(index);

		active = true;
	}

	public FormField resolveAttributes() {
		return parent;
	}

	/**
	 * Copies template properties into the FormItem base under the mapped names the model exposes,
	 * then sets the base text from the stored attribute value so getText and getValue agree.
	 */
	public void bindTemplate(FormTemplateAttributeModel templateAttribute) {
		this.templateAttribute = templateAttribute;

		setType(this.templateAttribute.getKind());
		setDefaultValue(this.templateAttribute.getSubtitle());
		setMinimum(this.templateAttribute.getUnit());
		setMaximum(this.templateAttribute.getCode());
		setRequired(this.templateAttribute.isRequired());
		setEnabled(this.templateAttribute.isReadonly());
		setSource(this.templateAttribute.getLabel());
		setMandatory(this.templateAttribute.isVisible());

		this.setText(this.attribute.getValue());
		this.setAttributeValue(this.attribute.getFileExtension());

		// Overrides the mandatory flag set above: a sketch field whose template field values are
		// empty is never mandatory.
		if (this.templateAttribute.getKind() == AttributeType.Sketch) {
			if (this.templateAttribute.getAttribute().getFieldValues().equals("")) {
				this.setMandatory(false);
			}
		}
	}

	/**
	 * For Float fields with a numeric value, strips a zero fraction: "12.0" becomes "12", while
	 * "12.5" stays "12.5". Other types and non-numeric values are left untouched.
	 */
	public void parseSourceItems() {
		// aanpassingen voor double getallen
		if ((getType() == AttributeType.Float) && AppUtils.isNumeric(getAttribute().getValue())) {
			double fValue = Double.valueOf(getAttribute().getValue());

			// Casting to long truncates toward zero, so a difference of 0 means the value has no
			// fractional part.
			this.setText(((fValue - (long) fValue) == 0) ? String.valueOf((long) fValue)
					: String.valueOf(Double.valueOf(getAttribute().getValue())));
		}
	}

	/**
	 * Kept in the attribute's file-extension slot; loadImage sets it to "JPG" after writing image
	 * files.
	 */
	public void setAttributeValue(String value) {
		attribute.setFileExtension(value);
	}

	/**
	 * Every caller of setText also changes the stored attribute value, before the listeners that
	 * read it are told.
	 */
	@Override
	public void setText(String text) {
		attribute.setValue(text);

		super.setText(text);
	}

	public void setThumbnail(Bitmap value) {
		thumbnail = value;
	}

	public Bitmap getThumbnail() {
		return thumbnail;
	}

	/**
	 * This and the getters below delegate to the template model bound by bindTemplate.
	 */
	public String getKey() {
		return this.templateAttribute.getKey();
	}

	public FormTemplateAttributeModel getTemplateAttribute() {
		return this.templateAttribute;
	}

	public String getHelpText() {
		return templateAttribute.getHint();
	}

	public int getMaxLength() {
		return this.templateAttribute.getMaxLength();
	}

	public boolean isEditable() {
		return this.templateAttribute.isEditable();
	}

	public String getRegex() {
		return this.templateAttribute.getRegex();
	}

	public String getRegexError() {
		return this.templateAttribute.getRegexError();
	}

	public String getExcludedValues() {
		return this.templateAttribute.getExcludedValues();
	}

	public String getConditionalValues() {
		return this.templateAttribute.getConditionalValues();
	}

	public String getRelatedValues() {
		return this.templateAttribute.getRelatedValues();
	}

	public FormAttribute getAttribute() {
		return attribute;
	}

	/**
	 * The field's current value is the value of its attribute.
	 */
	@Override
	public String getValue() {
		return attribute.getValue();
	}

	/**
	 * Returns the attribute's server id, whereas getKey returns the template's.
	 */
	public String getName() {
		return attribute.getServerId();
	}

	/**
	 * The template attribute this field was bound to.
	 */
	public FormTemplateAttribute getDefinition() {
		return templateAttribute.getAttribute();
	}

	/**
	 * The template's read-only flag, which bindTemplate stores as the enabled flag.
	 */
	public boolean isReadOnly() {
		return getEnabled();
	}

	/**
	 * Always the inverse of isActive.
	 */
	public boolean isDisabled() {
		return !active;
	}

	/**
	 * Set by FormLogic to the list named by a label's ConcatWithList formula.
	 */
	public void setTargetField(String listName) {
		targetField = listName;
	}

	/**
	 * The list a label's formula draws from, or "" when the field has no formula.
	 */
	public String getFormula() {
		return targetField;
	}

	public void setActive(boolean isActive) {
		active = isActive;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The validation message is cleared first so only failures from this pass remain. Mandatory
	 * runs after regex, so it calls setValidationMessage last when both fail.
	 */
	@Override
	public void validateBounds() {
		setValidationMessage("");

		validateRegex();
		validateMandatory();
		super.validateBounds();
	}

	/**
	 * Sketch states other than the four listed leave the validation message unchanged.
	 */
	public void validateSketch() {
		if (getType() == AttributeType.Sketch) {
			Resources res = BaseApplication.getInstance().getResources();
			// True when the field is mandatory or conditionally required; both operands are
			// evaluated because of the non-short-circuit |.
			if (getMandatory() | isRequired()) {
				if (sketch == null) {
					setValidationMessage(res.getString(R.string.error_mandatory));
				}
			}

			if (sketch != null) {
				// An existing sketch's state decides last. Complete, Uploadable and Uploaded clear
				// the message, including the mandatory message set just above.
				if (sketch.getState() == FormState.ValidationError) {
					setValidationMessage(res.getString(R.string.Sketch_is_niet_compleet));
				} else if (sketch.getState() == FormState.Complete) {
					setValidationMessage("");
				} else if (sketch.getState() == FormState.Uploadable) {
					setValidationMessage("");
				} else if (sketch.getState() == FormState.Uploaded) {
					setValidationMessage("");
				}
			}
		}
	}

	@Override
	public void validateMandatory() {
		// Boolean fields must hold exactly "True", which is case-sensitive, so "true" fails.
		// Sketch fields check the sketch loaded by loadSketches rather than the text. All other
		// types only need non-empty text.
		String value = getText();

		Resources res = BaseApplication.getInstance().getResources();
		if (getMandatory() | isRequired()) {
			if (getType() == AttributeType.Boolean) {
				if (!value.equals("True")) {
					setValidationMessage(res.getString(R.string.error_aangevinkt));
				}
			} else if (getType() == AttributeType.Sketch) {
				if (sketch == null) {
					setValidationMessage(res.getString(R.string.error_mandatory));
				}
			} else {
				if (value.equals("")) {
					setValidationMessage(res.getString(R.string.error_mandatory));
				}
			}
		}
	}

	public void loadDrawingTemplate() {
		DrawingTemplate template;

		// Nothing is assigned when the template names no drawing template, so sketchController
		// keeps any earlier controller.
		FormDao dao = DatabaseManager.getInstance().getDatabase();
		String sketchId = templateAttribute.getAttribute().getDrawingTemplateServerId();

		if (sketchId != null) {
			template = dao.findDrawingTemplate(sketchId);

			sketchController = new DrawingTemplateData(template);
		}
	}

	public DrawingTemplateData getSketchController() {
		return sketchController;
	}

	public void setThumbnailView(ImageView value) {
		thumbnailView = value;
	}

	public ImageView getThumbnailView() {
		return thumbnailView;
	}

	/**
	 * Matcher.matches requires the whole value to match: regex "[0-9]{4}" accepts "1234" but
	 * rejects "12345". An empty or null regex skips the check. A template-supplied error text
	 * replaces the default resource message. Pattern.compile throws PatternSyntaxException for an
	 * invalid regex.
	 */
	public void validateRegex() {
		String val = getText();
		String regex = getRegex();
		String regexError = getRegexError();
		Boolean resultRegex = false;

		// If the RegEx contains rules, the value must match it
		if (regex == null) {
			regex = "";
		}

		if (regexError == null) {
			regexError = "";
		}

		if (!regex.equals("")) {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(val);
			resultRegex = matcher.matches();

			if (!resultRegex) {
				if (regexError.equals("")) {
					Resources res = BaseApplication.getInstance().getResources();
					setValidationMessage(res.getString(R.string.error_RegEx));
				} else {
					setValidationMessage(regexError);
				}
			}
		}
	}

	/**
	 * The excluded-values string is a "|"-separated list of sibling titles, and every listed
	 * sibling is switched off. The conditional string, in the form
	 * "value|indexes|value|indexes@otherwise|indexes", then switches some back on by their
	 * position in that list. Example: exclude "P|Q|R", rules "A|0,1|B|2@otherwise|1", text "B": P
	 * and Q end inactive and R active. With text "C", only Q is active. Returns true when any
	 * sibling's active flag changed.
	 */
	public boolean applyCheckedRules(ArrayList items) {
		boolean dependentChanged = false;

		String value = getText();
		String exclude = getExcludedValues();
		String include = getConditionalValues();

		// If there are values to exclude
		if (exclude.length() != 0) {
			// First remember the current active state of the list
			boolean[] activePrev = new boolean[items.size()];
			boolean[] active = new boolean[items.size()];
			int counter = 0;
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				FormField item = (FormField) iterator.next();

				activePrev[counter] = item.isActive();
				active[counter] = item.isActive();
				counter++;
			}

			// Exclude all the listed items
			String[] splitStringExclude = AppUtils.splitString(exclude, "|");

			// Titles are compared case-sensitively, and only the first item carrying a title is
			// affected.
			for (int i = 0; i < splitStringExclude.length; i++) {
				int counter2 = 0;
				for (Iterator iterator = items.iterator(); iterator.hasNext();) {
					FormField item = (FormField) iterator.next();

					if (item.getTemplateAttribute().getTitle().equals(splitStringExclude[i])) {
						active[counter2] = false;
						break;
					}

					counter2++;
				}
			}

			// Second step activate the fields according to the rules defined
			String localRules = include;
			String regelAndersDan = "";
			String valAndersDan = "@otherwise|";
			if (!isActive()) {
				// An inactive field replaces its rules with the bare marker, so none of its
				// configured value pairs are consulted.
				localRules = valAndersDan;
			}
			String[] lst = AppUtils.splitString(localRules, valAndersDan);

			// Two parts mean value pairs plus a fallback. One part means pairs only, with an empty
			// fallback.
			if (lst.length == 2) {
				localRules = lst[0];
				regelAndersDan = lst[1];
			} else if (lst.length == 1) {
				localRules = lst[0];
				regelAndersDan = "";
			} else {
				localRules = "";
				regelAndersDan = "";
			}

			String[] split = AppUtils.splitString(localRules, "|");

			// The rules are pairs of a value and the fields to activate for it
			boolean hasRules = false;
			String resultRule = "";
			int aantal = 0;

			// A trailing value with no index list after it is ignored, because each value needs a
			// following entry.
			aantal = split.length - 1;
			for (int i = 0; i < aantal; i++) {
				// Even positions hold values and odd positions hold index lists. The loop does not
				// stop at a match, so when a value appears twice the last pair wins.
				if (AppUtils.isEven(i)) {
					if (value.equals(split[i])) {
						resultRule = split[i + 1];
						hasRules = true;
					}
				}
			}

			// A matching pair replaces the "@otherwise" fallback.
			if (hasRules) {
				regelAndersDan = resultRule;
			}

			split = AppUtils.splitString(regelAndersDan, ",");

			for (String str : split) {
				if (AppUtils.isNumeric(str)) {
					// Each number indexes the excluded-titles list, so it must be smaller than the
					// number of excluded titles.
					int index = new Integer(str).intValue();

					String remKey = splitStringExclude[index];
					int counter2 = 0;
					for (Iterator iterator = items.iterator(); iterator.hasNext();) {
						FormField item = (FormField) iterator.next();

						if (item.getTemplateAttribute().getTitle().equals(remKey)) {
							active[counter2] = true;
							break;
						}

						counter2++;
					}
				}
			}

			// Apply the active settings to the list of FormItems
			int counter3 = 0;
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				FormField item = (FormField) iterator.next();

				// The active value has been changed so rules must be
				// applied to the linked items
				if (activePrev[counter3] != active[counter3]) {
					dependentChanged = true;
				}

				// Every item is written, including those whose flag is unchanged.
				item.setActive(active[counter3]);
				counter3++;
			}
		}
		return dependentChanged;
	}

	/**
	 * Reads the related-values string as "key|titles|key|titles": each even group's first token is
	 * a key, and each title in the following odd group gets that key. Example: "yes|F1,F2|no|F3"
	 * gives F1 and F2 the key "yes" and F3 the key "no". Titles match ignoring case, and unknown
	 * titles are skipped.
	 */
	public void linkFields(ArrayList items) {
		String key = "";

		// Determine which items are related
		String value = getRelatedValues();
		if (value.length() != 0) {
			String[] splitStringRel = AppUtils.splitString(value, "|");

			for (int i = 0; i < splitStringRel.length; i++) {
				String[] splitStringRel2 = AppUtils.splitString(splitStringRel[i], ",");

				if (!AppUtils.isEven(i)) {
					// Every second group contains the related fields
					for (int k = 0; k < splitStringRel2.length; k++) {
						String val = AppUtils.splitString(splitStringRel[i], ",")[k];
						FormField item = findFieldByKey(items, val);

						if (item != null) {
							// Found a related items so add it to the linked
							// items
							linkedFields.add(item);
							// The key is added to the target's own selectedValues, which
							// buildSelectionString checks against this field's text.
							item.addSelectedValue(key);
						}
					}
				} else {
					// The first one is the main key
					key = splitStringRel2[0];
				}
			}
		}
	}

	/**
	 * For each linked field, recomputes its conditional-required flag and returns the indexes of
	 * the fields whose flag changed, each followed by a comma (e.g. "3,7,"); it also revalidates
	 * those fields. Returns "" when nothing changed.
	 */
	public String buildSelectionString(ArrayList items) {
		boolean currentRequired;
		String result;
		result = "";

		for (Iterator iterator = linkedFields.iterator(); iterator.hasNext();) {
			FormField item = (FormField) iterator.next();

			currentRequired = item.isRequired();
			// Resetting first lets a field whose keys no longer match become not required. A field
			// linked from several fields takes the result of whichever field ran this last.
			item.setConditionallyRequired(false);

			String value = getText();

			ArrayList values = item.getSelectedValues();

			for (Iterator iterator2 = values.iterator(); iterator2.hasNext();) {
				String string = (String) iterator2.next();

				if (string.equalsIgnoreCase(value)) {
					item.setConditionallyRequired(true);
				}
			}

			// currentRequired was captured before the reset, so this detects a real change.
			if (item.isRequired() != currentRequired) {
				result += item.getIndex() + ",";
				item.validateBounds();
			}
		}

		return result;
	}

	private void addSelectedValue(String value) {
		selectedValues.add(value);
	}

	private ArrayList getSelectedValues() {
		return selectedValues;
	}

	/**
	 * Returns the first item whose title equals key ignoring case, or null.
	 */
	private FormField findFieldByKey(ArrayList items, String key) {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			FormField item = (FormField) iterator.next();

			if (item.getTemplateAttribute().getTitle().equalsIgnoreCase(key)) {
				return item;
			}
		}
		return null;
	}

	public void setConditionallyRequired(boolean value) {
		conditionallyRequired = value;
	}

	/**
	 * Reports conditionallyRequired, which only setConditionallyRequired changes, not the flag
	 * passed to setRequired.
	 */
	public boolean isRequired() {
		return conditionallyRequired;
	}

	public void loadSketches(String formId) {
		ArrayList results = null;
		// Cleared up front so a non-sketch field, or a search that finds nothing, leaves sketch
		// null; otherwise the first result is used.
		sketch = null;

		if (getType() == AttributeType.Sketch) {
			FormDao dao;
			dao = DatabaseManager.getInstance().getDatabase();

			results = dao.getSketches(formId, templateAttribute.getTitle());
			if (results != null) {
				if (results.size() > 0) {
					sketch = (Sketch) results.get(0);
				}
			}
		}
	}

	@Override
	public void setImageView(ImageView imageView) {
		inlineImageView = imageView;
	}

	@Override
	public ImageView getImageView() {
		return inlineImageView;
	}

	public void setImagePaths(String localFormId) {
		pathRoot = AppUtils.getGoMapFormsDir(localFormId);
		pathDir = AppUtils.getImagesDir(localFormId);
	}

	public void setImageName(String name) {
		imageName = name;
	}

	public String getPathRoot() {
		return pathRoot;
	}

	public String getPathDir() {
		return pathDir;
	}

	public String getImageName() {
		return imageName;
	}

	/**
	 * A value starting with "GMFIMAGE:" means the image is already on disk. Any other non-empty
	 * value is decoded by AppUtils.decodeBitmap, written as a full-size JPEG and a "_thump" JPEG
	 * at one fifth of the maximum size and file size, and then replaced by the prefix plus the
	 * file path. An empty value, or a value that cannot be decoded, leaves the thumbnail null.
	 */
	public void loadImage(Context context) {
		String value = getText();

		String prefix = AppUtils.safeSubstring(value, 0, "GMFIMAGE:".length());
		if (!value.equals("")) {
			if (prefix.equals("GMFIMAGE:")) {
				// Use the image stored on the filesystem
				File intern = new File(this.getPathDir() + this.getImageName() + ".jpg");
				// When the full-size file is missing, decoding is attempted on the value and both
				// files are written again.
				if (!intern.exists()) {
					// No image is found on the filesystem so assure the
					// large and scaled image is available
					Bitmap src = AppUtils.decodeBitmap(this.getText());
					if (src != null) {
						FormHelper.scaleAndCompressImage(this.getPathDir(), this.getImageName() + ".jpg", src,
								BaseApplication.getInstance().maxImageSize,
								BaseApplication.getInstance().maxImageFileSize);

						src = FormHelper.scaleAndCompressImage(this.getPathDir(), this.getImageName() + "_thump.jpg",
								src, BaseApplication.getInstance().maxImageSize / 5,
								BaseApplication.getInstance().maxImageFileSize / 5);
						setThumbnail(src);
					}
				}

				// Reads the thumbnail back from disk, replacing any set above;
				// BitmapFactory.decodeFile returns null when the file cannot be decoded.
				this.thumbnail = BitmapFactory.decodeFile(this.getPathDir() + this.getImageName() + "_thump.jpg");
			} else {
				// Only when the value is not a valid image prefix
				// Use the image data held in the value
				// Make sure existing images are purged
				File imgLarge = new File(this.getPathDir() + this.getImageName() + ".jpg");
				if (imgLarge.exists()) {
					imgLarge.delete();
				}

				File imgSmall = new File(this.getPathDir() + this.getImageName() + "_thump.jpg");
				if (imgSmall.exists()) {
					imgSmall.delete();
				}

				// try to decode the image held in the value
				Bitmap src = AppUtils.decodeBitmap(this.getText());
				if (src != null) {
					// Create the full sized image
					if (FormHelper.scaleAndCompressImage(this.getPathDir(), this.getImageName() + ".jpg", src,
							BaseApplication.getInstance().maxImageSize,
							BaseApplication.getInstance().maxImageFileSize) == null) {
						// InternalError is an Error, so a caller's catch (Exception) block does
						// not catch it.
						throw new InternalError("Error during decode of: " + this.getPathDir() + this.getImageName()
								+ ".jpg");
					}

					// Create the thump image
					Bitmap thumb = FormHelper.scaleAndCompressImage(this.getPathDir(),
							this.getImageName() + "_thump.jpg", src, BaseApplication.getInstance().maxImageSize / 5,
							BaseApplication.getInstance().maxImageFileSize / 5);

					if (thumb == null) {
						throw new InternalError("Error during decode of: " + this.getPathDir() + this.getImageName()
								+ "_thump.jpg");
					}

					// Only set the thump when both images are saved
					// successfully
					setThumbnail(thumb);

					// Set the image text to the image prefix, so it fall in
					// the next phase (use image from filesystem)
					setText("GMFIMAGE:" + this.getPathDir() + this.getImageName() + ".jpg");
					this.thumbnail = BitmapFactory.decodeFile(this.getPathDir() + this.getImageName() + "_thump.jpg");

					// Marks the value as referring to JPEG files.
					setAttributeValue("JPG");
				} else {
					// Reset the image value
					setText("");
					this.thumbnail = null;
				}
			}
		} else {
			// Reset the image value
			this.thumbnail = null;
		}
	}

	/**
	 * Uses getWarning as a group key. Each item sharing that key, whose super attribute kind is
	 * not 1 and whose index differs from the index argument (not this field's own index), receives
	 * this field's text through copyValueTo.
	 */
	public void propagateToMatching(int index, ArrayList items) {
		String key = getWarning();
		if (!key.equals("")) {
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				FormField item = (FormField) iterator.next();

				if (item.getWarning().equals(key)) {
					if (item.getSuperAttribute().getKind() != 1) {
						// Only add the items that are in the same group
						if (item.getIndex() != index) {
							copyValueTo(item);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes this field's text into the target's items at this field's selected index. A selected
	 * index of -1, or one past the end of the target's items, leaves the values as they were, but
	 * setItems is still called.
	 */
	public void copyValueTo(FormField item) {
		String[] values = item.getItems();

		int index = getSelectedIndex();
		if (index > -1) {
			if (values.length > index) {
				values[index] = getText();
			}
		}

		item.setItems(values);
	}

	public void resolveParentByTemplate(ArrayList items) {
		ListRecord rule = null;
		int index = getSelectedIndex();
		String groupKey = getWarning();

		if (!groupKey.equals("")) {
			String target = "@" + groupKey + "@" + index;

			Iterator ruleIterator = ValidationRules.getRules().iterator();
			while (ruleIterator.hasNext()) {
				ListRecord curRule = (ListRecord) ruleIterator.next();
				if (curRule.getTarget().equals(target)) {
					rule = curRule;
					break;
				}
			}
		}

		if (rule != null) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				FormField item = (FormField) iterator.next();

				// found parent
				if (item.getWarning().equals(rule.getName())) {
					parent = item;
					parent.setWidth(1);
					break;
				}
			}
		}
	}

	/**
	 * Runs only for super attribute kinds above 1. Picks the first item in the same group where
	 * both fields are valid and the titles differ, then passes this field's selected index to the
	 * parent's setWidth.
	 */
	public void resolveParentByIndex(ArrayList items) {
		String groupKey = getWarning();

		if (!groupKey.equals("")) {
			if (getSuperAttribute().getKind() > 1) {
				Iterator itemIterator = items.iterator();
				while (itemIterator.hasNext()) {
					FormField item = (FormField) itemIterator.next();

					if (item.getWarning().equals(groupKey)) {
						if (this.getValid() && item.getValid()) {
							if (!this.getTemplateAttribute().getTitle().equals(item.getTemplateAttribute().getTitle())) {
								// found parent
								parent = item;
								parent.setWidth(this.getSelectedIndex());
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Finds the EditText whose tag equals the parent's title; returns null when there is no parent
	 * or no match.
	 */
	public View findEditTextForParent(ArrayList items) {
		if (parent != null) {
			Iterator viewIterator = items.iterator();
			while (viewIterator.hasNext()) {
				View item = (View) viewIterator.next();

				if (item instanceof EditText) {
					String parentTitle = parent.getTemplateAttribute().getTitle();
					// found parent textbox
					if (item.getTag().equals(parentTitle)) {
						return item;
					}
				}
			}
		}

		return null;
	}

	/**
	 * The view parameter shadows the parent field, so the values come from this.parent, which must
	 * already be resolved. The EditText is cleared, then set to mustEqual when any "key|label"
	 * entry has either part equal to it; entries that do not split into exactly two parts are
	 * ignored. Example: entries "1|One" and "2|Two" with mustEqual "Two" give "Two"; with "3" the
	 * text stays "".
	 */
	public void applyParentValue(View parent, String mustEqual) {
		if (parent != null) {
			String[] names = this.parent.getValues();

			if (parent instanceof EditText && mustEqual != null) {
				EditText child = (EditText) parent;
				child.setText("");

				for (String name : names) {
					String[] keyValue = AppUtils.splitString(name, "|");
					if (keyValue.length == 2) {
						if (keyValue[0].equals(mustEqual) || keyValue[1].equals(mustEqual)) {
							child.setText(mustEqual);
						}
					}
				}
			}
		}
	}

}
