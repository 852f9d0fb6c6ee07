package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * One special (range) group: its name, the range operator and the operands it compares with.
 */
public class SpecifieldDesc {
	private final String groupName;
	private final int operator;
	private final Vector operands;

	public SpecifieldDesc(String groupName, int operator, Vector operands) {
		this.groupName = groupName;
		this.operator = operator;
		this.operands = operands;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getOperator() {
		return operator;
	}

	public Vector getOperands() {
		return operands;
	}
}
