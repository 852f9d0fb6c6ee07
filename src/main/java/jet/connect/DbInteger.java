/*
 * Holds a nullable int for TINYINT, SMALLINT and INTEGER columns. Text is parsed as a double and
 * then truncated. Comparison against another DbInteger is exact; against other number types it
 * falls back to DbNumber's double comparison.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** An integer (TINYINT/SMALLINT/INTEGER) cell value. */
public class DbInteger extends DbNumber {
	private static final long serialVersionUID = 1L;
	private int value;

	public DbInteger(DbColDesc colDesc) {
		super(colDesc);
	}

	public int get() {
		return value;
	}

	public void set(int value) {
		this.value = value;
		bNull = false;
	}

	public int intValue() {
		return value;
	}

	public long longValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}

	public void set(DbValue v) {
		if (v == null || v.isNull()) {
			setNull();
		} else if (v instanceof DbInteger) {
			set(((DbInteger) v).value);
		} else {
			setValue(v.toString());
		}
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		// getInt returns 0 for SQL NULL, so wasNull decides between NULL and zero.
		int i = rs.getInt(colIndex);
		if (rs.wasNull()) {
			setNull();
		} else {
			set(i);
		}
	}

	public void setValue(String text) {
		if (text == null) {
			setNull();
		} else {
			set((int) Double.parseDouble(text.trim()));
		}
	}

	public Object getObject() {
		return bNull ? null : Integer.valueOf(value);
	}

	protected int compareValue(DbValue other) {
		if (!(other instanceof DbInteger)) {
			// Any other number type is compared by double value through DbNumber.
			return super.compareValue(other);
		}
		return Integer.compare(value, ((DbInteger) other).value);
	}

	/** A null INTEGER value. */
	public DbInteger() {
		super(new DbColDesc(null, java.sql.Types.INTEGER, 10, 0, 1));
	}

	/** An INTEGER value (a formula constant); it keeps the low 32 bits. */
	public DbInteger(long value) {
		// For example, 4294967298 keeps its low 32 bits and becomes 2.
		this();
		set((int) value);
	}
}
