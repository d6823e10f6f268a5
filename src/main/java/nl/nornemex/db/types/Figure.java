/*
 * Plain holder for one row of the Figures table, with getters and setters only. The figure's kind
 * is kept twice, as the FigureType enum and as the String figureTypeId, and the two setters are
 * independent, so the class does not keep them in agreement. Ids are plain long values, not object
 * references.
 */
package nl.nornemex.db.types;

/**
 * A row of the Figures table: one figure of a sketch.
 */
public class Figure
{
	private long figureNumber;
	/**
	 * referenceId and sketchId are plain longs, 0 on a new Figure; no object is resolved here.
	 */
	private long referenceId;
	private long sketchId;
	/**
	 * May be null, as on a fresh Figure; FigureType.fromName also yields null for a name it does
	 * not know.
	 */
	private FigureType figureType;
	private String value;
	/**
	 * angle and the three displacement floats default to 0.0 on a new Figure.
	 */
	private float angle;
	/**
	 * Negative-form flag: the default false means a measurement is required.
	 */
	private boolean measurementNotRequired;
	private float displacement;
	/**
	 * Null until set.
	 */
	private MeasurementDirection measurementDirection;
	private float parallelValueDisplacement;
	private float perpendicularValueDisplacement;
	/**
	 * Negative-form flag: the default false means the measurement text is shown.
	 */
	private boolean measurementTextNotShown;
	private String figureTypeId;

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

	public long getReferenceId()
	{
		return referenceId;
	}

	public void setReferenceId(long referenceId)
	{
		this.referenceId = referenceId;
	}

	public long getSketchId()
	{
		return sketchId;
	}

	public void setSketchId(long sketchId)
	{
		this.sketchId = sketchId;
	}

	public FigureType getFigureType()
	{
		return figureType;
	}

	public void setFigureType(FigureType figureType)
	{
		this.figureType = figureType;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public float getAngle()
	{
		return angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public boolean isMeasurementNotRequired()
	{
		return measurementNotRequired;
	}

	public void setMeasurementNotRequired(boolean measurementNotRequired)
	{
		this.measurementNotRequired = measurementNotRequired;
	}

	public float getDisplacement()
	{
		return displacement;
	}

	public void setDisplacement(float displacement)
	{
		this.displacement = displacement;
	}

	public MeasurementDirection getMeasurementDirection()
	{
		return measurementDirection;
	}

	public void setMeasurementDirection(MeasurementDirection measurementDirection)
	{
		this.measurementDirection = measurementDirection;
	}

	public float getParallelValueDisplacement()
	{
		return parallelValueDisplacement;
	}

	public void setParallelValueDisplacement(float parallelValueDisplacement)
	{
		this.parallelValueDisplacement = parallelValueDisplacement;
	}

	public float getPerpendicularValueDisplacement()
	{
		return perpendicularValueDisplacement;
	}

	public void setPerpendicularValueDisplacement(float perpendicularValueDisplacement)
	{
		this.perpendicularValueDisplacement = perpendicularValueDisplacement;
	}

	public boolean isMeasurementTextNotShown()
	{
		return measurementTextNotShown;
	}

	public void setMeasurementTextNotShown(boolean measurementTextNotShown)
	{
		this.measurementTextNotShown = measurementTextNotShown;
	}

	public String getFigureTypeId()
	{
		return figureTypeId;
	}

	public void setFigureTypeId(String figureTypeId)
	{
		this.figureTypeId = figureTypeId;
	}
}
