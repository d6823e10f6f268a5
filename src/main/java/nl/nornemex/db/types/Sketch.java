/*
 * Holds one Sketches row and moves it across Android Parcels. The accessors only store values.
 * writeToParcel and the Sketch(Parcel) constructor mirror each other field by field, sending the
 * FormState by Java serialization and the grid flag as an int.
 */
package nl.nornemex.db.types;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the Sketches table: a sketch stored for one form field.
 */
public class Sketch implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new SketchCreator();

	private long sketchId;
	private long referenceId;
	private String formServerId;
	private String attributeServerId;
	/**
	 * FormState must be Serializable, since writeSerializable accepts only that type; a null state
	 * comes back as null.
	 */
	private FormState state;
	private boolean triangleGridEnabled;

	/**
	 * A new Sketch has ids 0, null strings and state, and the grid flag off.
	 */
	public Sketch()
	{
	}

	Sketch(Parcel in)
	{
		sketchId = in.readLong();
		referenceId = in.readLong();
		formServerId = in.readString();
		attributeServerId = in.readString();
		state = (FormState) in.readSerializable();
		// No boolean read is used here, so the flag travels as 1 or 0 and any non-zero int reads
		// back as true.
		triangleGridEnabled = in.readInt() != 0;
	}

	public long getSketchId()
	{
		return sketchId;
	}

	public void setSketchId(long sketchId)
	{
		this.sketchId = sketchId;
	}

	public long getReferenceId()
	{
		return referenceId;
	}

	public void setReferenceId(long referenceId)
	{
		this.referenceId = referenceId;
	}

	public String getFormServerId()
	{
		return formServerId;
	}

	public void setFormServerId(String formServerId)
	{
		this.formServerId = formServerId;
	}

	public String getAttributeServerId()
	{
		return attributeServerId;
	}

	public void setAttributeServerId(String attributeServerId)
	{
		this.attributeServerId = attributeServerId;
	}

	public FormState getState()
	{
		return state;
	}

	public void setState(FormState state)
	{
		this.state = state;
	}

	public boolean isTriangleGridEnabled()
	{
		return triangleGridEnabled;
	}

	public void setTriangleGridEnabled(boolean triangleGridEnabled)
	{
		this.triangleGridEnabled = triangleGridEnabled;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in the order the Sketch(Parcel) constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(sketchId);
		dest.writeLong(referenceId);
		dest.writeString(formServerId);
		dest.writeString(attributeServerId);
		dest.writeSerializable(state);
		dest.writeInt(triangleGridEnabled ? 1 : 0);
	}
}
