package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/** A time of day (TIME) cell value, a {@link DbDateTime} held as milliseconds since the epoch; its text form is HH:mm:ss. */
public class DbTime extends DbDateTime {
	private static final long serialVersionUID = 1L;

	public DbTime(DbColDesc colDesc) {
		super(colDesc);
	}

	/** A null TIME value. */
	public DbTime() {
		super(new DbColDesc(null, Types.TIME, 0, 0, 1));
	}

	public DbTime(java.sql.Time v) {
		this();
		if (v != null)
			set(v.getTime());
	}

	public void set(DbValue v) {
		if (v == null || v.isNull())
			setNull();
		else if (v instanceof DbTime)
			set(((DbTime) v).value);
		else if (v instanceof DbDateTime)
			set(((DbDateTime) v).get());
		else
			setValue(v.toString());
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		java.util.Date d = rs.getTime(colIndex);
		if (d == null)
			setNull();
		else
			set(d.getTime());
	}

	/** Parses text of the form HH:mm:ss (a longer text is cut to that length). */
	public void setValue(String text) {
		if (text == null) {
			setNull();
			return;
		}
		String t = text.trim();
		String p = "HH:mm:ss";
		try {
			set(new SimpleDateFormat(p).parse(t.length() > p.length() ? t.substring(0, p.length()) : t).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a value of form HH:mm:ss: " + text, e);
		}
	}

	public Object getObject() {
		return bNull ? null : new java.sql.Time(value);
	}

	protected int compareValue(DbValue other) {
		return Long.compare(value, ((DbTime) other).value);
	}

	public String toString() {
		return bNull ? "" : new SimpleDateFormat("HH:mm:ss").format(new java.util.Date(value));
	}
}
