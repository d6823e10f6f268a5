package nl.nornemex.db.types;

/**
 * A row of the Figures table: one figure of a sketch.
 */
public class Figure
{
	private long figureNumber;
	private long layerNumber;
	private long groupNumber;
	private FigureType shape;
	private String label;
	private float strokeWidth;
	private boolean filled;
	private float rotation;
	private MeasurementDirection lineStyle;
	private float positionX;
	private float positionY;
	private boolean visible;
	private String note;

	public Figure()
	{
	}

	public long getFigureNumber()
	{
		return figureNumber;
	}

	public void setFigureNumber(long figureNumber)
	{
		this.figureNumber = figureNumber;
	}

	public long getLayerNumber()
	{
		return layerNumber;
	}

	public void setLayerNumber(long layerNumber)
	{
		this.layerNumber = layerNumber;
	}

	public long getGroupNumber()
	{
		return groupNumber;
	}

	public void setGroupNumber(long groupNumber)
	{
		this.groupNumber = groupNumber;
	}

	public FigureType getShape()
	{
		return shape;
	}

	public void setShape(FigureType shape)
	{
		this.shape = shape;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public float getStrokeWidth()
	{
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth;
	}

	public boolean isFilled()
	{
		return filled;
	}

	public void setFilled(boolean filled)
	{
		this.filled = filled;
	}

	public float getRotation()
	{
		return rotation;
	}

	public void setRotation(float rotation)
	{
		this.rotation = rotation;
	}

	public MeasurementDirection getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(MeasurementDirection lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public float getPositionX()
	{
		return positionX;
	}

	public void setPositionX(float positionX)
	{
		this.positionX = positionX;
	}

	public float getPositionY()
	{
		return positionY;
	}

	public void setPositionY(float positionY)
	{
		this.positionY = positionY;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}
}
