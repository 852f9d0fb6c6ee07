package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Types;

/** Facts about value types. */
public class DataTypeUtils {
	private DataTypeUtils() {
	}

	/** @return true when values of the SQL type can be compared (not BLOB, CLOB, binary or array) */
	public static boolean isCompareAble(int sqlType) {
		switch (Types.sqlTypeToType(sqlType)) {
		case Types.BLOB:
		case Types.CLOB:
		case Types.BINARY:
		case Types.ARRAY:
		case Types.RELATION:
			return false;
		default:
			return true;
		}
	}
}
