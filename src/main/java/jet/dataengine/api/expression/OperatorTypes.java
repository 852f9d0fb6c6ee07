package jet.dataengine.api.expression;

import java.util.Hashtable;

/**
 * Names of the operator type codes of expressions, written as the condition text writes them.
 */
public class OperatorTypes {
	private static final Hashtable NAMES = new Hashtable();
	static {
		put(288358401, "isnull");
		put(288358402, "notnull");
		put(290455553, "!");
		put(556793872, "==");
		put(556793888, "!=");
		put(556793920, ">");
		put(556793984, ">=");
		put(556794112, "<");
		put(556794368, "<=");
		put(-2125463548, "||");
		put(-2125463550, "&&");
		put(556793857, "in");
		put(556793858, "notin");
		put(556793860, "like");
		put(556793864, "notlike");
		put(1093664769, "between");
		put(1093664770, "!between");
	}

	private static void put(int code, String name) {
		NAMES.put(Integer.valueOf(code), name);
	}

	/** The operator's name, or "UNKNOWN OP TYPE" for a code that names no operator. */
	public static String getOpTypeName(int code) throws ConditionException {
		String n = (String) NAMES.get(Integer.valueOf(code));
		return n == null ? "UNKNOWN OP TYPE" : n;
	}

	/** @return the code of the operator of that name, -1 when no operator has it */
	public static int getOpType(String name) {
		for (java.util.Enumeration e = NAMES.keys(); e.hasMoreElements();) {
			Integer code = (Integer) e.nextElement();
			if (NAMES.get(code).equals(name))
				return code.intValue();
		}
		return -1;
	}

	/** @return the operator's name, null for a code that names no operator */
	public static String getName(int code) {
		return (String) NAMES.get(Integer.valueOf(code));
	}
}
