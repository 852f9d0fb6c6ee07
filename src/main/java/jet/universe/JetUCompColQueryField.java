package jet.universe;

import jet.controls.JetString;

/**
 * A query field computed by a SQL expression over the query's columns.
 */
public class JetUCompColQueryField extends JetUQueryField {

	public JetString expression = new JetString(this, "Expression");

	public JetUCompColQueryField(String name, String expression) {
		super(name);
		this.expression.set(expression);
	}

	public String getExpression() {
		return expression.get();
	}
}
