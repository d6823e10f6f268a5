/*
 * Holds one SymbolTemplateAttributes row: an attribute of a symbol template, with its default,
 * bounds and tooltip kept as strings and its kind as an AttributeType. The accessors only store
 * values. writeToParcel and the SymbolTemplateAttribute(Parcel) constructor carry all thirteen
 * fields across Android Parcels. They must stay in the same order, because the parcel holds no
 * field names.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;
import nl.nornemex.goforms.model.AttributeType;

/**
 * A row of the SymbolTemplateAttributes table.
 */
public class SymbolTemplateAttribute implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new SymbolTemplateAttributeCreator();

	private long attributeId;
	private String serverId;
	private long symbolTemplateId;
	private String name;
	/**
	 * AttributeType goes through writeSerializable, so it must be Serializable; a null type reads
	 * back as null.
	 */
	private AttributeType attributeType;
	private boolean enabled;
	private boolean editMode;
	private String fieldValues;
	private String defaultValue;
	/**
	 * minValue and maxValue are plain strings; nothing here parses or compares them, so a bound
	 * such as "10" stays text.
	 */
	private String minValue;
	private String maxValue;
	private String toolTip;
	private boolean mandatory;

	/**
	 * All three flags start false, and every string and the type start null.
	 */
	public SymbolTemplateAttribute()
	{
	}

	/**
	 * Reads thirteen items in writeToParcel's order: long, string, long, string, serializable, two
	 * ints for flags, five strings, then one int. A new field has to be added at the same position
	 * in both methods.
	 */
	SymbolTemplateAttribute(Parcel in)
	{
		attributeId = in.readLong();
		serverId = in.readString();
		symbolTemplateId = in.readLong();
		name = in.readString();
		attributeType = (AttributeType) in.readSerializable();
		// Each flag was written as 1 or 0, and any non-zero value reads as true.
		enabled = in.readInt() != 0;
		editMode = in.readInt() != 0;
		fieldValues = in.readString();
		defaultValue = in.readString();
		minValue = in.readString();
		maxValue = in.readString();
		toolTip = in.readString();
		mandatory = in.readInt() != 0;
	}

	public long getAttributeId()
	{
		return attributeId;
	}

	public void setAttributeId(long attributeId)
	{
		this.attributeId = attributeId;
	}

	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	public long getSymbolTemplateId()
	{
		return symbolTemplateId;
	}

	public void setSymbolTemplateId(long symbolTemplateId)
	{
		this.symbolTemplateId = symbolTemplateId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public AttributeType getAttributeType()
	{
		return attributeType;
	}

	public void setAttributeType(AttributeType attributeType)
	{
		this.attributeType = attributeType;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEditMode()
	{
		return editMode;
	}

	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
	}

	public String getFieldValues()
	{
		return fieldValues;
	}

	public void setFieldValues(String fieldValues)
	{
		this.fieldValues = fieldValues;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getMinValue()
	{
		return minValue;
	}

	public void setMinValue(String minValue)
	{
		this.minValue = minValue;
	}

	public String getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(String maxValue)
	{
		this.maxValue = maxValue;
	}

	public String getToolTip()
	{
		return toolTip;
	}

	public void setToolTip(String toolTip)
	{
		this.toolTip = toolTip;
	}

	public boolean isMandatory()
	{
		return mandatory;
	}

	public void setMandatory(boolean mandatory)
	{
		this.mandatory = mandatory;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the SymbolTemplateAttribute(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(attributeId);
		dest.writeString(serverId);
		dest.writeLong(symbolTemplateId);
		dest.writeString(name);
		dest.writeSerializable(attributeType);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(editMode ? 1 : 0);
		dest.writeString(fieldValues);
		dest.writeString(defaultValue);
		dest.writeString(minValue);
		dest.writeString(maxValue);
		dest.writeString(toolTip);
		dest.writeInt(mandatory ? 1 : 0);
	}
}
