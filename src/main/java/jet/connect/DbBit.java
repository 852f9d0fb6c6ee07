/*
 * Holds a nullable boolean for BIT or BOOLEAN columns, filled from a result set, from another
 * DbBit, or from text. Any non-null text is read as true or false; it never becomes null.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A boolean (BIT/BOOLEAN) cell value. */
public class DbBit extends DbValue {
	private static final long serialVersionUID = 1L;
	private boolean value;

	public DbBit(DbColDesc colDesc) {
		super(colDesc);
	}

	public boolean get() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
		bNull = false;
	}

	public int intValue() {
		return value ? 1 : 0;
	}

	public void set(DbValue v) {
		if (v == null || v.isNull()) {
			setNull();
		} else if (v instanceof DbBit) {
			set(((DbBit) v).value);
		} else {
			// A holder of another type goes through its text, so a DbInteger holding 1 gives "1"
			// and so true.
			setValue(v.toString());
		}
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		// getBoolean returns false for SQL NULL, so wasNull is needed to keep NULL apart from
		// false.
		boolean b = rs.getBoolean(colIndex);
		if (rs.wasNull()) {
			setNull();
		} else {
			set(b);
		}
	}

	public void setValue(String text) {
		if (text == null) {
			setNull();
		} else {
			String t = text.trim();
			set(t.equalsIgnoreCase("true") || t.equals("1"));
		}
	}

	public Object getObject() {
		return bNull ? null : Boolean.valueOf(value);
	}

	protected int compareValue(DbValue other) {
		// compareTo calls this only when both holders are non-null; false sorts before true.
		return Boolean.compare(value, ((DbBit) other).value);
	}

	/** A null BIT value. */
	public DbBit() {
		super(new DbColDesc(null, java.sql.Types.BIT, 1, 0, 1));
	}

	public DbBit(boolean value) {
		this();
		set(value);
	}
}
