package jet.connect;

/** A numeric cell value. */
public abstract class DbNumber extends DbValue {
	private static final long serialVersionUID = 1L;

	protected DbNumber(DbColDesc colDesc) {
		super(colDesc);
	}

	public abstract int intValue();

	public abstract long longValue();

	public abstract double doubleValue();
}
