package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/** A date (DATE) cell value, a {@link DbDateTime} held as milliseconds since the epoch; its text form is yyyy-MM-dd. */
public class DbDate extends DbDateTime {
	private static final long serialVersionUID = 1L;

	public DbDate(DbColDesc colDesc) {
		super(colDesc);
	}

	/** A null DATE value. */
	public DbDate() {
		super(new DbColDesc(null, Types.DATE, 0, 0, 1));
	}

	public DbDate(java.sql.Date v) {
		this();
		if (v != null)
			set(v.getTime());
	}

	public void set(DbValue v) {
		if (v == null || v.isNull())
			setNull();
		else if (v instanceof DbDate)
			set(((DbDate) v).value);
		else if (v instanceof DbDateTime)
			set(((DbDateTime) v).get());
		else
			setValue(v.toString());
	}

	public void set(ResultSet rs, int colIndex) throws SQLException {
		java.util.Date d = rs.getDate(colIndex);
		if (d == null)
			setNull();
		else
			set(d.getTime());
	}

	/** Parses text of the form yyyy-MM-dd (a longer text is cut to that length). */
	public void setValue(String text) {
		if (text == null) {
			setNull();
			return;
		}
		String t = text.trim();
		String p = "yyyy-MM-dd";
		try {
			set(new SimpleDateFormat(p).parse(t.length() > p.length() ? t.substring(0, p.length()) : t).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a value of form yyyy-MM-dd: " + text, e);
		}
	}

	public Object getObject() {
		return bNull ? null : new java.sql.Date(value);
	}

	protected int compareValue(DbValue other) {
		return Long.compare(value, ((DbDate) other).value);
	}

	public String toString() {
		return bNull ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(value));
	}
}
