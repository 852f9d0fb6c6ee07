/*
 * Keeps a DECIMAL or NUMERIC value exactly as a BigDecimal. A null reference and the null flag go
 * together, because set(BigDecimal) derives bNull from the reference. Comparison is exact against
 * other decimals and falls back to double values for other numbers.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/** A DECIMAL/NUMERIC cell value, kept exactly. */
public class DbDecimal extends DbNumber
{
	private static final long serialVersionUID = 1L;
	private BigDecimal value;

	public DbDecimal(DbColDesc colDesc)
	{
		super(colDesc);
	}

	public BigDecimal get()
	{
		return value;
	}

	public void set(BigDecimal value)
	{
		this.value = value;
		// Passing null sets SQL NULL. Because getBigDecimal returns null for a NULL column, the
		// result-set setter needs no wasNull check.
		bNull = value == null;
	}

	public int intValue()
	{
		// BigDecimal conversions drop the fraction (12.7 gives 12) and, when out of range, keep
		// only the low-order bits.
		return value.intValue();
	}

	public long longValue()
	{
		return value.longValue();
	}

	public double doubleValue()
	{
		return value.doubleValue();
	}

	public void set(DbValue v)
	{
		if (v == null || v.isNull())
			setNull();
		else if (v instanceof DbDecimal)
			set(((DbDecimal)v).value);
		else
			setValue(v.toString());
	}

	public void set(ResultSet rs, int colIndex) throws SQLException
	{
		set(rs.getBigDecimal(colIndex));
	}

	public void setValue(String text)
	{
		if (text == null)
			setNull();
		else
			set(new BigDecimal(text.trim()));
	}

	public Object getObject()
	{
		return bNull ? null : value;
	}

	/** Exact comparison between decimals; other numbers by their double value. */
	protected int compareValue(DbValue other)
	{
		if (other instanceof DbDecimal)
			return value.compareTo(((DbDecimal)other).value);
		return super.compareValue(other);
	}

	/** A null DECIMAL value. */
	public DbDecimal()
	{
		super(new DbColDesc(null, java.sql.Types.DECIMAL, 38, 10, 1));
	}
}
