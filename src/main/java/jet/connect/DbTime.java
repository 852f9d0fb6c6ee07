package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A TIME cell value, held as milliseconds since the epoch; its text form is "HH:mm:ss.SSS". */
public class DbTime extends DbDateTime {
	private static final long serialVersionUID = 1L;

	public DbTime(DbColDesc colDesc) {
		super(colDesc);
	}

	/** A null TIME value. */
	public DbTime() {
		super(new DbColDesc(null, java.sql.Types.TIME, 0, 0, java.sql.ResultSetMetaData.columnNullable));
	}

	public DbTime(java.sql.Time value) {
		super(java.sql.Types.TIME, value.getTime());
	}

	protected String pattern() {
		return "HH:mm:ss.SSS";
	}

	protected java.util.Date read(ResultSet rs, int colIndex) throws SQLException {
		return rs.getTime(colIndex);
	}

	public Object getObject() {
		return bNull ? null : new java.sql.Time(value);
	}
}
