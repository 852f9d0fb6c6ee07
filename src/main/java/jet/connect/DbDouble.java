package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A floating point (REAL/FLOAT/DOUBLE) cell value. */
public class DbDouble extends DbNumber {
	private static final long serialVersionUID = 1L;
	private double value;

	public DbDouble(DbColDesc colDesc) {
		super(colDesc);
	}

	public DbDouble(double value) {
		super(new DbColDesc(null, java.sql.Types.DOUBLE, 0, 0, java.sql.ResultSetMetaData.columnNullable));
		set(value);
	}

	public double get() {
		return value;
	}

	public void set(double value) {
		this.value = value;
		bNull = false;
	}

	public void set(DbValue v) {
		if (v == null || v.isNull()) {
			setNull();
		} else if (v instanceof DbDouble) {
			set(((DbDouble) v).value);
		} else {
			setValue(v.toString());
		}
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		double v = rs.getDouble(colIndex);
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
			set(Double.parseDouble(text.trim()));
		}
	}

	public Object getObject() {
		return bNull ? null : Double.valueOf(value);
	}

	protected int compareValue(DbValue other) {
		return Double.compare(value, ((DbDouble) other).value);
	}

	public int intValue() {
		return (int) value;
	}

	public long longValue() {
		return (long) value;
	}

	public double doubleValue() {
		return value;
	}
}
