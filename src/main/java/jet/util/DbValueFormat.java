package jet.util;

import java.text.Format;

import jet.connect.DbValue;

/**
 * Formats the values of a column with a display pattern.
 */
public class DbValueFormat {
	private final Format format;

	public DbValueFormat(Format format) {
		this.format = format;
	}

	/** The value's text in the pattern; a null value gives "". */
	public String format(DbValue value) {
		if (value == null || value.isNull())
			return "";
		return format.format(value.getObject());
	}
}
