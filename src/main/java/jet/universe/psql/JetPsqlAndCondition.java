package jet.universe.psql;

import jet.controls.JetObject;
import jet.controls.JetString;

/** The stored form of an AND condition of a query: logic (AND/OR), left side, operator, right side. */
public class JetPsqlAndCondition extends JetObject {
	public JetString logic = new JetString(this, "Logic");
	public JetString left = new JetString(this, "Left");
	public JetString operator = new JetString(this, "Operator");
	public JetString right = new JetString(this, "Right");

	public JetPsqlAndCondition() {
	}

	public JetPsqlAndCondition(String logic, String left, String operator, String right) {
		this.logic.set(logic);
		this.left.set(left);
		this.operator.set(operator);
		this.right.set(right);
	}
}
