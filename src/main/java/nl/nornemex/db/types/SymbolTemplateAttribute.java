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

	private long templateId;
	private String name;
	private long position;
	private String description;
	private AttributeType attributeType;
	private boolean visible;
	private boolean editable;
	private String defaultValue;
	private String unit;
	private String format;
	private String pattern;
	private String hint;
	private boolean enabled;

	public SymbolTemplateAttribute()
	{
	}

	SymbolTemplateAttribute(Parcel in)
	{
		templateId = in.readLong();
		name = in.readString();
		position = in.readLong();
		description = in.readString();
		attributeType = (AttributeType) in.readSerializable();
		visible = in.readInt() != 0;
		editable = in.readInt() != 0;
		defaultValue = in.readString();
		unit = in.readString();
		format = in.readString();
		pattern = in.readString();
		hint = in.readString();
		enabled = in.readInt() != 0;
	}

	public long getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(long templateId)
	{
		this.templateId = templateId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public long getPosition()
	{
		return position;
	}

	public void setPosition(long position)
	{
		this.position = position;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public AttributeType getAttributeType()
	{
		return attributeType;
	}

	public void setAttributeType(AttributeType attributeType)
	{
		this.attributeType = attributeType;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public String getHint()
	{
		return hint;
	}

	public void setHint(String hint)
	{
		this.hint = hint;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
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
		dest.writeLong(templateId);
		dest.writeString(name);
		dest.writeLong(position);
		dest.writeString(description);
		dest.writeSerializable(attributeType);
		dest.writeInt(visible ? 1 : 0);
		dest.writeInt(editable ? 1 : 0);
		dest.writeString(defaultValue);
		dest.writeString(unit);
		dest.writeString(format);
		dest.writeString(pattern);
		dest.writeString(hint);
		dest.writeInt(enabled ? 1 : 0);
	}
}
