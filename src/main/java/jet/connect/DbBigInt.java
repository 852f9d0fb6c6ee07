/*
 * Holds a nullable 64-bit whole number for a BIGINT column, filled from a JDBC result set, from
 * another holder or from text. Each setter clears the null flag inherited from DbValue. Ordering
 * comes from DbNumber, which compares numbers by their double value.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A BIGINT cell value. */
public class DbBigInt extends DbNumber
{
	private static final long serialVersionUID = 1L;
	private long value;

	public DbBigInt(DbColDesc colDesc)
	{
		super(colDesc);
	}

	public long get()
	{
		return value;
	}

	public void set(long value)
	{
		this.value = value;
		bNull = false;
	}

	public int intValue()
	{
		// The cast keeps only the low 32 bits, so 4294967297 gives 1.
		return (int)value;
	}

	public long longValue()
	{
		return value;
	}

	public double doubleValue()
	{
		return value;
	}

	public void set(DbValue v)
	{
		if (v == null || v.isNull())
			setNull();
		else if (v instanceof DbNumber)
			set(((DbNumber)v).longValue());
		else
			setValue(v.toString());
	}

	public void set(ResultSet rs, int colIndex) throws SQLException
	{
		long l = rs.getLong(colIndex);
		// getLong returns 0 for SQL NULL, so wasNull is what tells NULL apart from a stored zero.
		if (rs.wasNull())
			setNull();
		else
			set(l);
	}

	/** Reads a whole number; a decimal text is cut to its whole part. */
	public void setValue(String text)
	{
		if (text == null)
			setNull();
		else
			set(new java.math.BigDecimal(text.trim()).longValue());
	}

	public Object getObject()
	{
		return bNull ? null : Long.valueOf(value);
	}

	/** A null BIGINT value. */
	public DbBigInt()
	{
		super(new DbColDesc(null, java.sql.Types.BIGINT, 19, 0, 1));
	}
}
