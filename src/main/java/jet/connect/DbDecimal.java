package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** An exact number (DECIMAL/NUMERIC) cell value. */
public class DbDecimal extends DbNumber {
	private static final long serialVersionUID = 1L;
	private java.math.BigDecimal value;

	public DbDecimal(DbColDesc colDesc) {
		super(colDesc);
	}

	public DbDecimal(java.math.BigDecimal value) {
		super(new DbColDesc(null, java.sql.Types.DECIMAL, 0, 0, java.sql.ResultSetMetaData.columnNullable));
		set(value);
	}

	public java.math.BigDecimal get() {
		return value;
	}

	/** Sets the value; null sets SQL NULL. */
	public void set(java.math.BigDecimal value) {
		this.value = value;
		bNull = value == null;
	}

	public void set(DbValue v) {
		if (v == null || v.isNull()) {
			setNull();
		} else if (v instanceof DbDecimal) {
			set(((DbDecimal) v).value);
		} else {
			setValue(v.toString());
		}
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		java.math.BigDecimal v = rs.getBigDecimal(colIndex);
		if (rs.wasNull()) {
			setNull();
		} else {
			set(v);
		}
	}

	public void setValue(String text) {
		if (text == null) {
			setNull();
		} else {
			set(new java.math.BigDecimal(text.trim()));
		}
	}

	public Object getObject() {
		return bNull ? null : value;
	}

	protected int compareValue(DbValue other) {
		return value.compareTo(((DbDecimal) other).value);
	}

	public int intValue() {
		return value == null ? 0 : value.intValue();
	}

	public long longValue() {
		return value == null ? 0 : value.longValue();
	}

	public double doubleValue() {
		return value == null ? 0 : value.doubleValue();
	}
}
