package jet.dataengine.api.expression;

/** Names of expression type codes (the kinds ExpressionToolKit's is*Exp tests tell apart), for logs. */
public class ExpressionTypes {
	private ExpressionTypes() {
	}

	/** @return the most specific kind the code names, e.g. "BinaryCondition" or "Reference" */
	public static String getExpressionName(int type) {
		if (has(type, 0x400000))
			return "UnChecked" + arity(type);
		if (has(type, 0x22001))
			return "Sort";
		if (has(type, 0x22002))
			return "TopN";
		if (has(type, 0x8000)) {
			if (has(type, 0x8010))
				return "VariableList";
			if (has(type, 0x8002))
				return "Constant";
			if (has(type, 0x8008))
				return "Parameter";
			if (has(type, 0x8004))
				return "Formula";
			if (has(type, 0x8001))
				return "Reference";
			return "Variable";
		}
		if (has(type, 0x101002))
			return arity(type) + "Condition";
		if (has(type, 0x101001))
			return arity(type) + "Logic";
		if (has(type, 0x4000))
			return arity(type) + "Calculate";
		if (has(type, 0x101000))
			return "Boolean";
		return "Unknown(" + type + ")";
	}

	/** The same bit tests as ExpressionToolKit's is*Exp. */
	private static boolean has(int type, int bits) {
		return (type & bits) == bits;
	}

	private static String arity(int type) {
		return has(type, 0x20000) ? "Single" : has(type, 0x40000) ? "Binary"
				: has(type, 0x80000) ? "Triple" : has(type, 0x200000) ? "Multi" : "";
	}
}
