/*
 * Holds one SymbolTemplates row, with its svg markup and a default flag, and carries it across
 * Android Parcels. The setters only store values. writeToParcel and the SymbolTemplate(Parcel)
 * constructor must keep a matching order, with the boolean sent as an int.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the SymbolTemplates table.
 */
public class SymbolTemplate implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new SymbolTemplateCreator();

	/**
	 * templateId and drawingTemplateId are both longs and sit side by side in the parcel, so
	 * swapping their order would still compile and mix them up.
	 */
	private long templateId;
	private long drawingTemplateId;
	private String serverId;
	private String name;
	private String svg;
	private boolean useAsDefault;

	/**
	 * A new template has both ids 0, null strings and useAsDefault false.
	 */
	public SymbolTemplate()
	{
	}

	SymbolTemplate(Parcel in)
	{
		templateId = in.readLong();
		drawingTemplateId = in.readLong();
		serverId = in.readString();
		name = in.readString();
		svg = in.readString();
		// Any non-zero int reads as true; writeToParcel only ever writes 1 or 0.
		useAsDefault = in.readInt() != 0;
	}

	public long getTemplateId()
	{
		return templateId;
	}

	public void setTemplateId(long templateId)
	{
		this.templateId = templateId;
	}

	public long getDrawingTemplateId()
	{
		return drawingTemplateId;
	}

	public void setDrawingTemplateId(long drawingTemplateId)
	{
		this.drawingTemplateId = drawingTemplateId;
	}

	public String getServerId()
	{
		return serverId;
	}

	public void setServerId(String serverId)
	{
		this.serverId = serverId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSvg()
	{
		return svg;
	}

	public void setSvg(String svg)
	{
		this.svg = svg;
	}

	public boolean isUseAsDefault()
	{
		return useAsDefault;
	}

	public void setUseAsDefault(boolean useAsDefault)
	{
		this.useAsDefault = useAsDefault;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the SymbolTemplate(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(templateId);
		dest.writeLong(drawingTemplateId);
		dest.writeString(serverId);
		dest.writeString(name);
		dest.writeString(svg);
		dest.writeInt(useAsDefault ? 1 : 0);
	}
}
