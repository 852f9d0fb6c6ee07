package jet.connect;

/**
 * A numeric cell value: it can be read as an int, a long and a double whatever its own type.
 */
public abstract class DbNumber extends DbValue
{
	private static final long serialVersionUID = 1L;

	protected DbNumber(DbColDesc colDesc)
	{
		super(colDesc);
	}

	public abstract int intValue();

	public abstract long longValue();

	public abstract double doubleValue();

	/** Numbers of any type compare by their double value. */
	protected int compareValue(DbValue other)
	{
		if (other instanceof DbNumber)
			return Double.compare(doubleValue(), ((DbNumber)other).doubleValue());
		return toString().compareTo(other.toString());
	}
}
