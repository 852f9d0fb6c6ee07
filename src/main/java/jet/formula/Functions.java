package jet.formula;

import java.sql.Types;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbValue;

/**
 * The built-in functions of the formula language. The parser registers every public method whose
 * result and parameters are DbValue types under its upper-case name and parameter count; the
 * generated code calls them. A null argument gives a null result.
 */
public class Functions {
	private static DbValue make(int sqlType, String text) {
		DbValue v = DbValue.makeDbValue(new DbColDesc(null, sqlType, 0, 0, 1));
		if (text != null) {
			v.setValue(text);
		}
		return v;
	}

	private static String text(DbValue v) {
		return v == null || v.isNull() ? null : v.toString();
	}

	private static DbChar string(String s) {
		return (DbChar) make(Types.VARCHAR, s);
	}

	public static DbInteger Length(DbChar s) {
		String t = text(s);
		return (DbInteger) make(Types.INTEGER, t == null ? null : String.valueOf(t.length()));
	}

	public static DbChar UpperCase(DbChar s) {
		String t = text(s);
		return string(t == null ? null : t.toUpperCase());
	}

	public static DbChar LowerCase(DbChar s) {
		String t = text(s);
		return string(t == null ? null : t.toLowerCase());
	}

	public static DbChar Trim(DbChar s) {
		String t = text(s);
		return string(t == null ? null : t.trim());
	}

	/**
	 * The first n characters (all of a shorter string).
	 */
	public static DbChar Left(DbChar s, DbInteger n) {
		String t = text(s);
		if (t == null || n.isNull()) {
			return string(null);
		}
		return string(t.substring(0, Math.max(0, Math.min(t.length(), n.intValue()))));
	}

	/**
	 * The last n characters (all of a shorter string).
	 */
	public static DbChar Right(DbChar s, DbInteger n) {
		String t = text(s);
		if (t == null || n.isNull()) {
			return string(null);
		}
		return string(t.substring(t.length() - Math.max(0, Math.min(t.length(), n.intValue()))));
	}

	public static DbInteger Abs(DbInteger n) {
		return (DbInteger) make(Types.INTEGER, n.isNull() ? null : String.valueOf(Math.abs(n.intValue())));
	}

	public static DbDouble Abs(DbDouble n) {
		String t = text(n);
		return (DbDouble) make(Types.DOUBLE, t == null ? null
				: String.valueOf(Math.abs(Double.parseDouble(t))));
	}

	/**
	 * The value rounded half up to the given number of decimal places.
	 */
	public static DbDouble Round(DbDouble n, DbInteger places) {
		String t = text(n);
		if (t == null || places.isNull()) {
			return (DbDouble) make(Types.DOUBLE, null);
		}
		return (DbDouble) make(Types.DOUBLE, new java.math.BigDecimal(t).setScale(places.intValue(),
				java.math.RoundingMode.HALF_UP).toString());
	}

	/**
	 * The value as text; null gives an empty string.
	 */
	public static DbChar ToText(DbValue v) {
		String t = text(v);
		return string(t == null ? "" : t);
	}

	public static DbBit IsNull(DbValue v) {
		return (DbBit) make(Types.BIT, String.valueOf(v == null || v.isNull()));
	}
}
