package jet.report.filter;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptContainer;

/**
 * A filter condition kept in a report. A leaf compares a column ("ColumnName") by an operator
 * ("Operator") with values ("Values"); a group joins its child expressions with a logic
 * operator ("LogicOperator": "and" or "or"). Either may be negated ("Not").
 */
public class JetFilterExpression extends JetRptContainer {
	public JetColumnName columnName;
	public JetString operator;
	public JetVector values;
	public JetString logicOperator;
	public JetBoolean not;

	public JetFilterExpression() {
		columnName = new JetColumnName(this, "ColumnName", "");
		operator = new JetString(this, "Operator", "");
		values = new JetVector(this, "Values");
		logicOperator = new JetString(this, "LogicOperator", "and");
		not = new JetBoolean(this, "Not");
	}

	/** A leaf condition. */
	public JetFilterExpression(String column, String operator, Vector values) {
		this();
		this.columnName.set(column);
		this.operator.set(operator);
		this.values.set(values);
	}

	/** Whether this expression joins child expressions rather than comparing a column. */
	public boolean isGroup() {
		return getChildren().size() > 0;
	}

	/** The child expressions of a group. */
	public Vector getSubExpressions() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetFilterExpression)
				v.addElement(children.elementAt(i));
		return v;
	}

	public String getInstancePrefix() {
		return "FilterExpression";
	}
}
