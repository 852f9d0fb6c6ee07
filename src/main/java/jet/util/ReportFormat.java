package jet.util;

import java.sql.Types;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * The display formats of report fields.
 */
public class ReportFormat {
	private ReportFormat() {
	}

	/**
	 * The format of a pattern for values of an SQL type: a number pattern (java.text.DecimalFormat)
	 * for numeric types, a date pattern (java.text.SimpleDateFormat) for dates and times; null for
	 * other types, and for a pattern that is not valid.
	 */
	public static DbValueFormat getOneFormat(int sqlType, String pattern) {
		try {
			switch (sqlType) {
			case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
			case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
				return new DbValueFormat(new DecimalFormat(pattern));
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
				return new DbValueFormat(new SimpleDateFormat(pattern));
			default:
				return null;
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
