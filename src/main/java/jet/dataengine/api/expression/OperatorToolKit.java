package jet.dataengine.api.expression;

/**
 * Reads the parts of operator type codes (see OperatorTypes): the top four bits give the arity
 * (1 single, 2 binary, 4 ternary, 8 multi), bits 20-23 the kind (3 condition, 5 logic).
 */
public class OperatorToolKit {
	/** The operator codes OperatorTypes names. */
	static final int[] CODES = { 288358401, 288358402, 290455553, 556793872, 556793888, 556793920, 556793984,
			556794112, 556794368, -2125463548, -2125463550, 556793857, 556793858, 556793860, 556793864, 1093664769,
			1093664770 };

	private OperatorToolKit() {
	}

	public static boolean isSingleOperator(int type) {
		return (type & 0xF0000000) == 0x10000000;
	}

	public static boolean isBinaryOperator(int type) {
		return (type & 0xF0000000) == 0x20000000;
	}

	public static boolean isTernaryOperator(int type) {
		return (type & 0xF0000000) == 0x40000000;
	}

	public static boolean isMultiOperator(int type) {
		return (type & 0xF0000000) == 0x80000000;
	}

	public static boolean isConditionOperator(int type) {
		return (type & 0x00F00000) == 0x00300000;
	}

	public static boolean isLogicOperator(int type) {
		return (type & 0x00F00000) == 0x00500000;
	}

	public static boolean isBinaryConditionOperator(int type) {
		return isConditionOperator(type) && isBinaryOperator(type);
	}

	/** and / or, which join two or more conditions. */
	public static boolean isBinaryLogicOperator(int type) {
		return isLogicOperator(type) && (isBinaryOperator(type) || isMultiOperator(type));
	}

	public static boolean isMultiLogicOperator(int type) {
		return isLogicOperator(type) && isMultiOperator(type);
	}

	public static boolean isLike(int type) {
		return type == 556793860;
	}

	public static boolean isNotLike(int type) {
		return type == 556793864;
	}

	/**
	 * @return the code of the operator written text (OperatorTypes' names, and also "and", "or",
	 *         "not", ignoring case), 0 for any other text
	 */
	public static int typeOf(String text) throws ConditionException {
		String t = text == null ? "" : text.trim();
		if (t.equalsIgnoreCase("and"))
			return -2125463550;
		if (t.equalsIgnoreCase("or"))
			return -2125463548;
		if (t.equalsIgnoreCase("not"))
			return 290455553;
		for (int i = 0; i < CODES.length; i++)
			if (OperatorTypes.getOpTypeName(CODES[i]).equalsIgnoreCase(t))
				return CODES[i];
		return 0;
	}
}
