package jet.formula;

import java.sql.Types;

/**
 * The data types of the formula language. Codes 1 to 10 are the basic types; a basic type plus 11
 * is its array type and plus 22 its range type. 0 (any basic value), 11 (any array) and 22 (any
 * range) are the variance types: a function parameter of such a type accepts every type of its
 * kind.
 */
public class DataTypeDef {
	public static final int VARIANCE = 0;
	public static final int INTEGER = 1;
	public static final int NUMBER = 2;
	public static final int CURRENCY = 3;
	public static final int BOOLEAN = 4;
	public static final int STRING = 5;
	public static final int DATE = 6;
	public static final int TIME = 7;
	public static final int DATETIME = 8;
	public static final int BINARY = 9;
	public static final int BIGINT = 10;
	/** Offset of an array type from its element type. */
	public static final int ARRAY = 11;
	/** Offset of a range type from its element type. */
	public static final int RANGE = 22;

	private static final String[] NAMES = {"Variance", "Integer", "Number", "Currency", "Boolean",
			"String", "Date", "Time", "DateTime", "Binary", "BigInt"};

	/**
	 * The value class of each basic type, by name: the value classes belong to the data layer.
	 */
	private static final String[] CLASSES = {null, "jet.connect.DbInteger", "jet.connect.DbDouble",
			"jet.connect.DbDecimal", "jet.connect.DbBit", "jet.connect.DbChar", "jet.connect.DbDate",
			"jet.connect.DbTime", "jet.connect.DbDateTime", "jet.connect.DbBuffer",
			"jet.connect.DbBigInt"};

	public static boolean isBasic(int type) {
		return type >= INTEGER && type <= BIGINT;
	}

	public static boolean isArray(int type) {
		return type >= ARRAY && type < RANGE;
	}

	/**
	 * Range types stop at 31: the parser keeps its temporaries in arrays of 32 per type.
	 */
	public static boolean isRange(int type) {
		return type >= RANGE && type < 32;
	}

	public static boolean isVariance(int type) {
		return type == VARIANCE || type == ARRAY || type == RANGE;
	}

	public static boolean isNumeric(int type) {
		return type == INTEGER || type == NUMBER || type == CURRENCY || type == BIGINT;
	}

	/**
	 * The element type of an array or range type; a basic type is its own element type.
	 */
	public static int baseType(int type) {
		if (isArray(type)) {
			return type - ARRAY;
		}
		if (isRange(type)) {
			return type - RANGE;
		}
		return type;
	}

	public static String toString(int type) {
		if (type >= 0 && type <= BIGINT) {
			return NAMES[type];
		}
		if (isArray(type)) {
			return type == ARRAY ? "Array" : NAMES[type - ARRAY] + "[]";
		}
		if (isRange(type)) {
			return type == RANGE ? "Range" : NAMES[type - RANGE] + " Range";
		}
		return "Unknown(" + type + ")";
	}

	/**
	 * The data type of a value class (or of its nearest super class that has one): the DbValue
	 * class itself is the variance type, fArray the variance array, each other value class its
	 * basic type.
	 */
	public static int ClassToDataType(Class c) {
		for (; c != null; c = c.getSuperclass()) {
			if (c.getName().equals("jet.formula.fArray")) {
				return ARRAY;
			}
			for (int i = 1; i < CLASSES.length; i++) {
				if (CLASSES[i].equals(c.getName())) {
					return i;
				}
			}
		}
		return VARIANCE;
	}

	/**
	 * The data type of a JDBC type (java.sql.Types).
	 */
	public static int sqlTypeToDataType(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return INTEGER;
		case Types.BIGINT:
			return BIGINT;
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return NUMBER;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return CURRENCY;
		case Types.BIT:
		case Types.BOOLEAN:
			return BOOLEAN;
		case Types.DATE:
			return DATE;
		case Types.TIME:
			return TIME;
		case Types.TIMESTAMP:
			return DATETIME;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return BINARY;
		default:
			return STRING;
		}
	}

	/**
	 * Whether a value of type from can be passed where type to is expected: the same type, any
	 * type of the kind a variance type stands for, or one numeric type for another.
	 */
	public static boolean isAssignableFrom(int to, int from) {
		if (to == from) {
			return true;
		}
		if (to == VARIANCE) {
			return isBasic(from);
		}
		if (to == ARRAY) {
			return isArray(from);
		}
		if (to == RANGE) {
			return isRange(from);
		}
		return isNumeric(to) && isNumeric(from);
	}
}
