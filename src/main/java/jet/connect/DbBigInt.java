package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A BIGINT cell value. */
public class DbBigInt extends DbNumber {
	private static final long serialVersionUID = 1L;
	private long value;

	public DbBigInt(DbColDesc colDesc) {
		super(colDesc);
	}

	public DbBigInt(long value) {
		super(new DbColDesc(null, java.sql.Types.BIGINT, 0, 0, java.sql.ResultSetMetaData.columnNullable));
		set(value);
	}

	public long get() {
		return value;
	}

	public void set(long value) {
		this.value = value;
		bNull = false;
	}

	public void set(DbValue v) {
		if (v == null || v.isNull()) {
			setNull();
		} else if (v instanceof DbBigInt) {
			set(((DbBigInt) v).value);
		} else {
			setValue(v.toString());
		}
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		long v = rs.getLong(colIndex);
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
			set(new java.math.BigDecimal(text.trim()).longValue());
		}
	}

	public Object getObject() {
		return bNull ? null : Long.valueOf(value);
	}

	protected int compareValue(DbValue other) {
		return Long.compare(value, ((DbBigInt) other).value);
	}

	public int intValue() {
		return (int) value;
	}

	public long longValue() {
		return value;
	}

	public double doubleValue() {
		return value;
	}
}
