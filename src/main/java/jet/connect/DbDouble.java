/*
 * Holds a nullable double for REAL, FLOAT or DOUBLE columns. Only another DbDouble is copied
 * directly; other holders pass through their text and are parsed.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/** A floating-point (REAL/FLOAT/DOUBLE) cell value. */
public class DbDouble extends DbNumber {
	private static final long serialVersionUID = 1L;
	private double value;

	public DbDouble(DbColDesc colDesc) {
		super(colDesc);
	}

	public DbDouble(double value) {
		super(new DbColDesc(null, Types.DOUBLE, 15, 0, 1));
		set(value);
	}

	public double get() {
		return value;
	}

	public void set(double value) {
		this.value = value;
		bNull = false;
	}

	public int intValue() {
		// The cast truncates toward zero (-2.7 gives -2), turns NaN into 0 and clamps values
		// beyond the int range to its bounds.
		return (int) value;
	}

	public long longValue() {
		return (long) value;
	}

	public double doubleValue() {
		return value;
	}

	public void set(DbValue v) {
		if (v == null || v.isNull())
			setNull();
		else if (v instanceof DbDouble)
			set(((DbDouble) v).value);
		else
			setValue(v.toString());
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		// getDouble returns 0 for SQL NULL; wasNull keeps NULL apart from 0.0.
		double d = rs.getDouble(colIndex);
		if (rs.wasNull())
			setNull();
		else
			set(d);
	}

	public void setValue(String text) {
		if (text == null)
			setNull();
		else
			set(Double.parseDouble(text.trim()));
	}

	public Object getObject() {
		return bNull ? null : Double.valueOf(value);
	}

	protected int compareValue(DbValue other) {
		// Double.compare puts NaN above every number and -0.0 below 0.0.
		return other instanceof DbDouble ? Double.compare(value, ((DbDouble) other).value) : super.compareValue(other);
	}

	/** A null DOUBLE value. */
	public DbDouble() {
		super(new DbColDesc(null, Types.DOUBLE, 15, 0, 1));
	}
}
