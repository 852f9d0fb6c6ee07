package com.mirevo.jdbc.util;

import jet.connect.DbBit;
import jet.connect.DbDateTime;
import jet.connect.DbValue;

/** Puts Java objects into cell value holders. */
public class DataTools {
	private DataTools() {
	}

	/**
	 * Sets the holder from the object: null is SQL NULL, a date or time its milliseconds, a boolean
	 * a bit, another holder its value, anything else its text.
	 */
	public static void setObject(DbValue column, Object value) {
		if (value == null)
			column.setNull();
		else if (value instanceof DbValue)
			column.set((DbValue) value);
		else if (column instanceof DbDateTime && value instanceof java.util.Date)
			((DbDateTime) column).set(((java.util.Date) value).getTime());
		else if (column instanceof DbBit && value instanceof Boolean)
			((DbBit) column).set(((Boolean) value).booleanValue());
		else
			column.setValue(value.toString());
	}
}
