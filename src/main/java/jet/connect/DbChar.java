package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/** A character (CHAR/VARCHAR and any type without a holder of its own) cell value. */
public class DbChar extends DbValue {
	private static final long serialVersionUID = 1L;
	private String value;

	public DbChar(DbColDesc colDesc) {
		super(colDesc);
	}

	/** A VARCHAR value; null gives SQL NULL. */
	public DbChar(String value) {
		super(new DbColDesc(null, Types.VARCHAR, 0, 0, 1));
		setValue(value);
	}

	/** @return the text, null when the value is null */
	public String get() {
		return value;
	}

	public void set(DbValue v) {
		if (v == null || v.isNull())
			setNull();
		else
			setValue(v.toString());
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

	/** Sets the text; null gives SQL NULL. */
	public void set(String text) {
		setValue(text);
	}

	/** A null VARCHAR value. */
	public DbChar() {
		this((String) null);
	}
}
