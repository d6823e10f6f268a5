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
	private long formId;
	private String title;
	private String description;
	private FormState state;
	private boolean complete;

	public Sketch()
	{
	}

	Sketch(Parcel in)
	{
		sketchId = in.readLong();
		formId = in.readLong();
		title = in.readString();
		description = in.readString();
		state = (FormState) in.readSerializable();
		complete = in.readInt() != 0;
	}

	public long getSketchId()
	{
		return sketchId;
	}

	public void setSketchId(long sketchId)
	{
		this.sketchId = sketchId;
	}

	public long getFormId()
	{
		return formId;
	}

	public void setFormId(long formId)
	{
		this.formId = formId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public FormState getState()
	{
		return state;
	}

	public void setState(FormState state)
	{
		this.state = state;
	}

	public boolean isComplete()
	{
		return complete;
	}

	public void setComplete(boolean complete)
	{
		this.complete = complete;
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
		dest.writeLong(formId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeSerializable(state);
		dest.writeInt(complete ? 1 : 0);
	}
}
