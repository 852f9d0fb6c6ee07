package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** A date-time (TIMESTAMP) cell value held as milliseconds since the epoch. */
public class DbDateTime extends DbValue {
	private static final long serialVersionUID = 1L;
	/** The time in milliseconds since the epoch. */
	public long value;

	public DbDateTime(DbColDesc colDesc) {
		super(colDesc);
	}

	/** A value of the given SQL type (DATE, TIME or TIMESTAMP), set from millis. */
	protected DbDateTime(int sqlType, long millis) {
		super(new DbColDesc(null, sqlType, 0, 0, java.sql.ResultSetMetaData.columnNullable));
		set(millis);
	}

	/** @return the time in milliseconds since the epoch */
	public long get() {
		return value;
	}

	public void set(long millis) {
		this.value = millis;
		bNull = false;
	}

	public Date toUtilDate() {
		return new Date(value);
	}

	/** @return the value formatted with a SimpleDateFormat pattern, "" when null */
	public String toFormatString(String pattern) {
		return bNull ? "" : new SimpleDateFormat(pattern).format(new Date(value));
	}

	/** @return the pattern of the text form: the value's own part of "yyyy-MM-dd HH:mm:ss.SSS" */
	protected String pattern() {
		return "yyyy-MM-dd HH:mm:ss.SSS";
	}

	public void set(DbValue v) {
		if (v == null || v.isNull()) {
			setNull();
		} else if (v instanceof DbDateTime) {
			set(((DbDateTime) v).value);
		} else {
			setValue(v.toString());
		}
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		java.util.Date t = read(rs, colIndex);
		if (t == null) {
			setNull();
		} else {
			set(t.getTime());
		}
	}

	/** Reads the column as this type's java.sql value. */
	protected java.util.Date read(ResultSet rs, int colIndex) throws SQLException {
		return rs.getTimestamp(colIndex);
	}

	/** Parses the text with the pattern of {@link #pattern()}, or a leading part of it. */
	public void setValue(String text) {
		if (text == null) {
			setNull();
			return;
		}
		String t = text.trim();
		String p = pattern();
		if (t.length() < p.length()) {
			p = p.substring(0, Math.min(p.length(), t.length()));
		}
		try {
			set(new SimpleDateFormat(p).parse(t).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + text, e);
		}
	}

	public Object getObject() {
		return bNull ? null : new Timestamp(value);
	}

	protected int compareValue(DbValue other) {
		return Long.compare(value, ((DbDateTime) other).value);
	}

	public String toString() {
		return toFormatString(pattern());
	}

	/** A null TIMESTAMP value. */
	public DbDateTime() {
		super(new DbColDesc(null, java.sql.Types.TIMESTAMP, 0, 0, 1));
	}
}
