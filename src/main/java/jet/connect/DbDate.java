package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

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
