package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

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

	protected String pattern() {
		return "HH:mm:ss";
	}

	protected java.util.Date read(ResultSet rs, int colIndex) throws SQLException {
		return rs.getTime(colIndex);
	}

	public Object getObject() {
		return bNull ? null : new java.sql.Time(value);
	}
}
