package com.mirevo.api.datatypes;

/**
 * The data service's value types. Their codes are those of java.sql.Types; {@link #sqlTypeToType}
 * folds every SQL type into the set the service stores, plus {@link #RELATION} for nested relations.
 */
public class Types {
	public static final int BIT = java.sql.Types.BIT;
	public static final int TINYINT = java.sql.Types.TINYINT;
	public static final int SMALLINT = java.sql.Types.SMALLINT;
	public static final int INTEGER = java.sql.Types.INTEGER;
	public static final int BIGINT = java.sql.Types.BIGINT;
	public static final int FLOAT = java.sql.Types.FLOAT;
	public static final int DOUBLE = java.sql.Types.DOUBLE;
	public static final int NUMERIC = java.sql.Types.NUMERIC;
	public static final int DECIMAL = java.sql.Types.DECIMAL;
	public static final int VARCHAR = java.sql.Types.VARCHAR;
	public static final int DATE = java.sql.Types.DATE;
	public static final int TIME = java.sql.Types.TIME;
	public static final int TIMESTAMP = java.sql.Types.TIMESTAMP;
	public static final int BINARY = java.sql.Types.BINARY;
	public static final int BLOB = java.sql.Types.BLOB;
	public static final int CLOB = java.sql.Types.CLOB;
	public static final int ARRAY = java.sql.Types.ARRAY;
	/** A column whose values are relations. */
	public static final int RELATION = Integer.MAX_VALUE;

	private Types() {
	}

	/** Folds a java.sql.Types code into the stored type of the same kind. */
	public static int sqlTypeToType(int sqlType) {
		switch (sqlType) {
		case java.sql.Types.BOOLEAN:
			return BIT;
		case java.sql.Types.REAL:
			return FLOAT;
		case java.sql.Types.NUMERIC:
			return DECIMAL;
		case java.sql.Types.CHAR:
		case java.sql.Types.LONGVARCHAR:
		case java.sql.Types.NCHAR:
		case java.sql.Types.NVARCHAR:
		case java.sql.Types.LONGNVARCHAR:
			return VARCHAR;
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
			return BINARY;
		case java.sql.Types.NCLOB:
			return CLOB;
		default:
			return sqlType;
		}
	}

	/**
	 * The type of an aggregate over values of sqlType: counts are INTEGER, averages DOUBLE, sums of
	 * exact numbers DECIMAL and of other numbers DOUBLE; any other function keeps the type.
	 */
	public static int getFuncSqlType(String aggFunction, int sqlType) {
		String f = aggFunction == null ? "" : aggFunction.toUpperCase();
		if (f.indexOf("COUNT") >= 0)
			return INTEGER;
		if (f.startsWith("AVG") || f.startsWith("AVERAGE"))
			return DOUBLE;
		if (f.startsWith("SUM")) {
			int t = sqlTypeToType(sqlType);
			return t == FLOAT || t == DOUBLE ? DOUBLE : DECIMAL;
		}
		return sqlTypeToType(sqlType);
	}

	/**
	 * @return the bytes a value of the type takes in a pooled row (a timestamp: the time and 4 bytes
	 *         of nanoseconds; a BLOB or CLOB: the pointer to it), 0 for variable-size types
	 */
	public static int swapDataLength(int type) {
		switch (sqlTypeToType(type)) {
		case BIT:
		case TINYINT:
			return 1;
		case SMALLINT:
			return 2;
		case INTEGER:
		case FLOAT:
			return 4;
		case BIGINT:
		case DOUBLE:
		case DATE:
		case TIME:
		case BLOB:
		case CLOB:
			return 8;
		case TIMESTAMP:
			return 12;
		default:
			return 0;
		}
	}

	public static String getDataTypeName(int type) {
		switch (sqlTypeToType(type)) {
		case BIT: return "BIT";
		case TINYINT: return "TINYINT";
		case SMALLINT: return "SMALLINT";
		case INTEGER: return "INTEGER";
		case BIGINT: return "BIGINT";
		case FLOAT: return "FLOAT";
		case DOUBLE: return "DOUBLE";
		case DECIMAL: return "DECIMAL";
		case VARCHAR: return "VARCHAR";
		case DATE: return "DATE";
		case TIME: return "TIME";
		case TIMESTAMP: return "TIMESTAMP";
		case BINARY: return "BINARY";
		case BLOB: return "BLOB";
		case CLOB: return "CLOB";
		case ARRAY: return "ARRAY";
		case RELATION: return "RELATION";
		default: return "UNKNOWN(" + type + ")";
		}
	}

	public static boolean isNumeric(int type) {
		switch (sqlTypeToType(type)) {
		case TINYINT: case SMALLINT: case INTEGER: case BIGINT: case FLOAT: case DOUBLE: case DECIMAL:
			return true;
		default:
			return false;
		}
	}

	public static boolean isStringType(int type) {
		return sqlTypeToType(type) == VARCHAR;
	}

	public static boolean isBoolean(int type) {
		return sqlTypeToType(type) == BIT;
	}

	public static boolean isDate(int type) {
		return type == DATE;
	}

	public static boolean isTime(int type) {
		return type == TIME;
	}

	public static boolean isTimestamp(int type) {
		return type == TIMESTAMP;
	}

	/** @return true for DATE, TIME and TIMESTAMP */
	public static boolean isTimeType(int type) {
		return type == DATE || type == TIME || type == TIMESTAMP;
	}
}
