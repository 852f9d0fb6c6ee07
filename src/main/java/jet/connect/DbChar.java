package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A character (CHAR/VARCHAR and any type read as text) cell value. */
public class DbChar extends DbValue {
	private static final long serialVersionUID = 1L;
	private String value;

	public DbChar(DbColDesc colDesc) {
		super(colDesc);
	}

	/** A VARCHAR value; null gives SQL NULL. */
	public DbChar(String value) {
		super(new DbColDesc(null, java.sql.Types.VARCHAR, 0, 0, java.sql.ResultSetMetaData.columnNullable));
		setValue(value);
	}

	/** @return the text, "" when null */
	public String get() {
		return bNull ? "" : value;
	}

	public void set(DbValue v) {
		if (v == null || v.isNull()) {
			setNull();
		} else {
			setValue(v.toString());
		}
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		setValue(rs.getString(colIndex));
	}

	public void setValue(String text) {
		value = text;
		bNull = text == null;
	}

	public Object getObject() {
		return bNull ? null : value;
	}

	protected int compareValue(DbValue other) {
		return value.compareTo(((DbChar) other).value);
	}
}
