package jet.datastream;

/**
 * A field of a crosstab result, in one grid of the crosstab.
 */
public class DSCTField extends DSField
{
	/** The object type of a database field (as the field splitter reads it). */
	private static final int DB_FIELD = 258;

	private CTGridInfo parentGridInfo;

	/** Whether this field shows a database column (a header value), not a label or a summary. */
	public boolean isDBField()
	{
		return getObjectType() == DB_FIELD;
	}

	/** Sets the grid this field lies in. */
	public void setParentGridInfo(CTGridInfo parentGridInfo)
	{
		this.parentGridInfo = parentGridInfo;
	}
}
