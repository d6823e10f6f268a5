/*
 * Holds the state of one form field and derives its choice list. getValues drives the loading.
 * When there is no list record, or the record is only a header, it calls resolveSuperAttribute and
 * then loadValues. resolveSuperAttribute looks up a list named by the warning, which parseSource
 * takes from a source starting with "@". loadValues either parses the source or gathers the
 * current values of the fields named in the record's unit, attaching ownListener so their changes
 * reach the shared FormLogic in attributes. validateBounds and validateMandatory only write a
 * message when they produce a non-empty one, and validate sets the valid flag that filterValues
 * uses to bypass item filtering.
 */
package nl.nornemex.gomapforms.logic;

import android.content.res.Resources;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.nornemex.db.FormDao;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;

/**
 * State of one form field: its text and validation message, bounds, and the choice values
 * derived from the source string or from other fields. setText notifies every registered listener.
 */
public class FormItem {

    private boolean mandatory;
    private String error;
    private boolean enabled;
    private ImageView imageView;
    private boolean required;
    private String minimum;
    private String maximum;
    private String source;
    private int width;

    private String value;
    private String text;
    private String warning;
    private String defaultValue;
    private String[] values;
    private String [] labels;
    /**
     * Starts empty and is cleared only through setValidationMessage, because both validation
     * methods skip the write when their own message is empty.
     */
    private String validationMessage = "";
    private String [] ids;
    private ListRecord superAttribute;
    private AttributeType type;
    private int index;
    /**
     * -1 means no selection; parseSourceItems resets it to -1 before parsing, and filterValues
     * then returns the plain values instead of filtering them.
     */
    private int selectedIndex = -1;
    /**
     * Starts as an empty array rather than null so filterValues can read its length before any
     * source is parsed.
     */
    private String[] items = new String[0];
    /**
     * Must be set before getValues reaches resolveAttributes, which looks other fields up here;
     * OwnerValueListener also reports changes through it.
     */
    public FormLogic attributes;
    /**
     * Written only by validate; when true, filterValues keeps every value whatever the items hold.
     */
    private boolean valid = false;
    /**
     * A HashSet, so adding the same listener twice keeps one entry, and the notification order is
     * not defined.
     */
    private Set listeners = new HashSet();
    /**
     * One forwarding listener per item, attached to every field that resolveAttributes finds.
     */
    private ValueChangedListener ownListener = new OwnerValueListener(this);

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean getValid() {
        return valid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setType(AttributeType type) {
        this.type = type;
    }

    public AttributeType getType() {
        return type;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public void addListener(ValueChangedListener listener) {
        this.listeners.add(listener);
    }

    /**
     * The text is stored before the listeners run, so a listener calling getText sees the new
     * value; a null text reaches them as null.
     */
    public void setText(String text) {
        this.text = text;
        for(Object listener : listeners)
            ((ValueChangedListener)listener).onValueChanged(this, text);
    }

    public String getText() {
        // Null is replaced by "" and stored, so callers never get null.
        if (this.text == null) this.text = "";
        return this.text;
    }

    public void setMinimum(String minimum){
        this.minimum = minimum;
    }

    public String getMinimum() {
        return this.minimum;
    }

    public void setMaximum(String maximum){
        this.maximum = maximum;
    }

    public String getMaximum() {
        return this.maximum;
    }

    public void setRequired(boolean required){
        this.required = required;
    }

    public boolean getRequired(){
        return this.required;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }

    public boolean getEnabled(){
        return this.enabled;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        // Unlike getText, the "" is not stored back, so the field itself stays null.
        if(this.source == null) return "";
        return this.source;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean getMandatory() {
        return this.mandatory;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public ImageView getImageView() {
        return this.imageView;
    }


    /**
     * validationMessage starts as "", so this stays true until a validation step stores a message.
     */
    public boolean isValidationMessageEmpty() {
        return validationMessage.equals("");
    }

    public String getValidationMessage() {
        return this.validationMessage;
    }

    public void setValidationMessage(String validationMessage){
        this.validationMessage = validationMessage;
    }

    public void setAttributes(FormLogic attributes){
        this.attributes = attributes;
    }

    public void setLabels ( String[]labels){
        this.labels = labels;
    }

    public String[] getLabels (){
        return this.labels;
    }

    public void setError(String error){
        this.error = error;
    }

    public String getError(){
        if (this.error == null) this.error = "";
        return this.error;
    }

    public void setItems(String[]items) {
        this.items = items;
    }

    public String[] getItems() {
        return this.items;
    }

    public void setWarning(String warning){
        this.warning = warning;
    }

    public String getWarning() {
        if(this.warning == null) this.warning = "";
        return this.warning;
    }

    public void setSuperAttribute(ListRecord superAttribute){
        this.superAttribute = superAttribute;
    }

    public ListRecord getSuperAttribute() {
        return this.superAttribute;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex(){
        return this.selectedIndex;
    }

    public void setValues(String[]values) {
        this.values = values;
    }

    /**
     * Recomputes on every call while there is no record or the record is only a header, so values
     * taken from other fields stay current; once a full record is set, the stored array is
     * returned without reloading.
     */
    public String[] getValues() {
        ListRecord superAttribute = getSuperAttribute();
        if (superAttribute == null || superAttribute.isHeaderOnly()){
            resolveSuperAttribute();
            loadValues();
        }

        return this.values;
    }

    public void setIds(String[]ids) {
        this.ids = ids;
    }

    public String[] getIds() {
        return this.ids;
    }

    /**
     * Compares numerically when both text and bound are numeric, otherwise by String.compareTo;
     * e.g. "9" passes max "10" numerically but "abc" against "10" is compared as text. Empty text
     * skips both bounds. Later checks overwrite the message of earlier ones, and an earlier message
     * is never cleared here.
     */
    public void validateBounds(){

        Resources res = BaseApplication.getInstance().getResources();
        boolean valid = true;
        String text = getText();
        String validationMessage = getValidationMessage();
        boolean empty = isValidationMessageEmpty();

        if (!(text.length() == 0)){
            String min = getMinimum();
            // A null bound becomes "", and in the non-numeric branch an empty bound means no check
            // at all.
            if (min == null) min = "";

            if (AppUtils.isNumeric(text) && AppUtils.isNumeric(min)){
                valid = Float.valueOf(text).floatValue() >= Float.valueOf(min).floatValue();
                if (!valid){
                    validationMessage = res.getString(R.string.error_minValue, min);
                }
            } else {

                if (!min.equals("")){
                    valid = (text.compareTo(min) >= 0);
                    if (!valid){
                        validationMessage = res.getString(R.string.error_minValue, min);
                    }
                }
            }
        }

        if (!(text.length() == 0)){
            String max = getMaximum();
            if (max == null) max = "";

            if (AppUtils.isNumeric(text) && AppUtils.isNumeric(max)){
                valid = Float.valueOf(text).floatValue() <= Float.valueOf(max).floatValue();
                if (!valid){
                    validationMessage = res.getString(R.string.error_maxValue, max);
                }
            } else {

                if (!max.equals("")){
                    valid = (text.compareTo(max) <= 0);
                    if (!valid){
                        validationMessage = res.getString(R.string.error_maxValue, max);
                    }
                }
            }
        }

        // The length cap runs after both bounds, so a 300-character String text ends with the
        // too-long message even if a bound also failed; Binary and Sketch values are exempt.
        if (text.length() > 255 && getType() != AttributeType.Binary && getType() != AttributeType.Sketch)  {
            valid = false;
            validationMessage = res.getString(R.string.error_ToLong);
        }

        if (!validationMessage.equals("")){
            setValidationMessage(validationMessage);
        }
    }

    /**
     * A mandatory Boolean passes only with the exact text "True"; other mandatory types need
     * non-blank text. An existing message is left when this passes.
     */
    public void validateMandatory(){
        // Trimming makes whitespace-only text count as empty.
        String text = getText().trim();
        String validationMessage = "";
        Resources res = BaseApplication.getInstance().getResources();

        if (getMandatory()){
            if (getType() == AttributeType.Boolean){
                // The match is case-sensitive, so "true" or "TRUE" still fails.
                if (!text.equals("True")) {
                    validationMessage = res.getString(R.string.error_aangevinkt);
                }
            } else if (text.equals("")){
                validationMessage = res.getString(R.string.error_mandatory);
            }
        }
        if (!validationMessage.equals("")){
            setValidationMessage(validationMessage);
        }
    }

    /**
     * The warning holds the list name used for the database lookup. The lookup happens only once:
     * while superAttribute is set, a changed warning is ignored.
     */
    public void resolveSuperAttribute(){
        if (!getWarning().equals("") && superAttribute == null){
            FormDao formDao = DatabaseManager.getInstance().getDatabase();
            superAttribute = new ListRecord(formDao.findList(getWarning()));
        }
    }

    public void parseSource(){
        // Clearing first means a source that no longer starts with "@" drops an earlier list name.
        setWarning("");
        String temp = getSource();

        if (temp.length() > 0 ){
            if (temp.substring(0,1).toString().equals("@")){
                // Only the first "@"-separated part after the leading "@" becomes the list name;
                // the later parts are read by parseSourceItems.
                setWarning(AppUtils.splitString(temp.substring(1).toString(),"@")[0]);
            }

            if (temp.substring(0,1).toString().equals("#")) {
                // A source starting with "#" is emptied, so parseSourceItems later yields empty
                // values and items.
                setSource("");
            }
        }
    }

    /**
     * A header-only record means the values come from the fields named in its unit; any other
     * record, or none, means the values come from the source string.
     */
    public void loadValues (){
        ListRecord superAttribute = getSuperAttribute();

        if (superAttribute != null){
            if (superAttribute.isHeaderOnly()){
                resolveAttributes();
            } else {
                parseSourceItems();
            }
        } else {
            parseSourceItems();
        }
    }

    /**
     * Sets valid to true only when the list is non-empty and no pair of entries clashes, so a
     * single entry is always valid. Entries are compared pairwise as "first|second". A pair fails
     * when neither entry splits into exactly two parts, or when both do and the first parts or the
     * second parts match. A pair where only one entry splits in two passes. For example ["a|1",
     * "b|1"] is invalid because of the shared "1". Calling getValues here may reload the values
     * first.
     */
    public void validate(){
        String[] values = getValues();

        valid = false;
        if (values.length != 0){
            valid = true;

            for (int temp1=0; temp1<values.length; temp1++){

                for (int temp2=temp1+1; temp2<values.length; temp2++){

                    String[] tempTypes1 = AppUtils.splitString(values[temp1], "|");
                    String[] tempTypes2 = AppUtils.splitString(values[temp2], "|");

                    if (tempTypes1.length != 2 && tempTypes2.length != 2){
                        valid = false;
                        break;
                    } else {
                        if (tempTypes1.length == 2 && tempTypes2.length == 2){
                            if (tempTypes1[0].equals(tempTypes2[0]) | tempTypes1[1].equals(tempTypes2[1])){
                                valid = false;
                                break;
                            }
                        }
                    }
                }
                // The inner break only leaves the inner loop, so this check is what stops the
                // outer one.
                if (!valid){
                    break;
                }
            }
        }
    }

    /**
     * The record's unit lists field names separated by "@". Values are gathered into a set and
     * sorted, so two fields holding the same value give one entry, in natural order. Names with no
     * matching field are logged and skipped. Every call attaches ownListener to each found field
     * again.
     */
    private void resolveAttributes() {
        String [] attributesList = AppUtils.splitString(getSuperAttribute().getUnit(), "@");

        Set valuesSet = new HashSet();

        for (String attributeName : attributesList) {
            FormField item = attributes.getAttribute(attributeName);
            if (item == null) {
                Log.e("APISuperAttribute", "No attribute found with name: " + attributeName);
            } else {

                valuesSet.add(item.getValue());
                item.addListener(ownListener);
            }
        }

        List list = new ArrayList();
        list.addAll(valuesSet);
        Collections.sort(list);
        this.setValues((String[])list.toArray(new String[list.size()]));
    }

    private void parseSourceItems() {

        String temp = getSource();
        if (temp == null) temp = "";

        String[] typeList = new String[0];
        // Resetting the selection to -1 and the error to "item" keeps stale results from an
        // earlier source from surviving.
        setSelectedIndex(-1);
        setError("item");
        if (temp.length() > 0){

            if (temp.startsWith("@")){
                String[] tempSplit = AppUtils.splitString(temp.substring(1).toString(), "@");

                // A bare "@name" source gives empty values and items.
                if (tempSplit.length == 1){
                    setValues(typeList);
                    setItems(typeList);
                } else {
                    int selectedItem = -1;
                    // A numeric second part selects the index used to pick the error and ids here
                    // and the displayed column in filterValues; a non-numeric one leaves -1.
                    if (AppUtils.isNumeric(tempSplit[1])){
                        selectedItem = Integer.valueOf(tempSplit[1]).intValue();
                        setSelectedIndex(selectedItem);
                    }

                    ListRecord item = getSuperAttribute();
                    setValues(typeList);

                    // Without a record name the values stay empty and items keeps its previous
                    // array.
                    if (item.getName() != null){

                        setValues(AppUtils.splitString(item.getDescription(), "@"));

                        String[] errorsList = AppUtils.splitString(item.getUnit(), "|");
                        // The error is the selected "|"-part of the unit, with "item" as the
                        // fallback when the index is out of range; for example, index 2 with a
                        // two-part unit gives "item".
                        setError((selectedItem >= 0 && errorsList.length > selectedItem) ? errorsList[selectedItem] : "item");
                        String[] idsList = AppUtils.splitString(item.getHint(), "@");

                        if (idsList.length != 0) {
                            if (selectedItem >= 0 && idsList.length > selectedItem) setIds(AppUtils.splitString(idsList[selectedItem], "|"));
                        }

                        // The slots start null; filterValues turns each into "" on first use.
                        setItems(new String[item.getKind()]);
                    }
                }
            } else {
                setItems(typeList);
                // A plain source is a "|"-separated list of values with no items.
                setValues(AppUtils.splitString(temp, "|"));
            }
        } else {
            setValues(typeList);
            setItems(typeList);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * With no selection, the labels are the values passed through
     * FormHelper.ensureLeadingEmptyArray. Otherwise each value is split on "|" and kept only if
     * every non-empty item equals the part at the same position. A kept value contributes its part
     * at selectedIndex, or part 0 when the index is past the end. The kept parts then go through
     * FormHelper.buildChoiceList with the ids and filterText. For example, with items ["x", ""]
     * and selectedIndex 1, "x|1" yields "1" while "y|2" is dropped.
     */
    public void filterValues(String filterText, boolean addItem) {

        String [] newValuesList;
        int selectedIndex = getSelectedIndex();

        if (selectedIndex == -1){
            newValuesList = FormHelper.ensureLeadingEmptyArray(getValues());
        } else {
            String[] values = getValues();
            // Sized for all values, so the slots of dropped values stay null at the end of the
            // array.
            String[] newValues = new String[values.length];

            int newValueIndex = 0;
            int itemsLength = getItems().length;

            for(int temp1=0; temp1<values.length; temp1++){

                String[] valueArray = new String[] { "", "" };
                // A lone "|" is treated as two empty parts.
                if(!values[temp1].equals("|")){
                    valueArray = AppUtils.splitString(values[temp1], "|");
                }

                boolean add = true;

                for(int temp2=0; temp2<itemsLength; temp2++){

                    String[] items = getItems();
                    // Writes "" back into the shared items array, so null slots become ""
                    // permanently.
                    if (items[temp2] == null) items[temp2] = "";
                    // a filled-in item that differs from this value excludes it
                    if ((!items[temp2].equals(temp2 < valueArray.length ? valueArray[temp2] : "")) & (!items[temp2].equals(""))) add = false;
                }

                // When validate has marked the list valid, every value is kept regardless of the
                // items.
                if (add | this.valid){

                    if(!(selectedIndex > valueArray.length-1)){
                        newValues[newValueIndex] = valueArray[selectedIndex];

                    } else {
                        newValues[newValueIndex] = valueArray[0];
                    }
                    newValueIndex++;
                }
            }

            newValuesList = FormHelper.buildChoiceList(newValues, getIds(), true, filterText);
        }

        setLabels(newValuesList);
    }
}
