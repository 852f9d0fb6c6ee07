package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A DATE cell value, held as milliseconds since the epoch; its text form is "yyyy-MM-dd". */
public class DbDate extends DbDateTime {
	private static final long serialVersionUID = 1L;

	public DbDate(DbColDesc colDesc) {
		super(colDesc);
	}

	/** A null DATE value. */
	public DbDate() {
		super(new DbColDesc(null, java.sql.Types.DATE, 0, 0, java.sql.ResultSetMetaData.columnNullable));
	}

	public DbDate(java.sql.Date value) {
		super(java.sql.Types.DATE, value.getTime());
	}

	protected String pattern() {
		return "yyyy-MM-dd";
	}

	protected java.util.Date read(ResultSet rs, int colIndex) throws SQLException {
		return rs.getDate(colIndex);
	}

	public Object getObject() {
		return bNull ? null : new java.sql.Date(value);
	}
}
