package jet.dataengine.groupengine;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * The operators of a specified (range) grouping, each group of which takes the records its
 * operator and operands select: the name a group panel stores for an operator and back.
 */
public class RangGroupBreaker {
	/** @return the stored name of the operator code, null when the code is no operator */
	public static String getPresentationName(int operator) {
		return OperatorTypes.getName(operator);
	}

	/** @return the operator code of a stored name, -1 when the name is no operator */
	public static int getOperatorByName(String name) {
		return OperatorTypes.getOpType(name);
	}
}
