package jet.report.filter;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * A filter condition kept in a report: one node of an expression tree. It keeps the expression's
 * type code ("ExpType") and, for an operation, its operator code ("OperatorType"), with the
 * operands as child expressions in order; a variable (column reference, constant, parameter,
 * formula, list) keeps its name or value ("Value") and data type ("DataType"), a list its items
 * as children.
 */
public class JetFilterExpression extends JetRptContainer {
	public JetNumber expType;
	public JetNumber operatorType;
	public JetString value;
	public JetNumber dataType;
	/** For a parameter: whether it refers to another parameter; for a constant: whether it is a special field. */
	public JetBoolean flag;

	public JetFilterExpression() {
		expType = new JetNumber(this, "ExpType");
		operatorType = new JetNumber(this, "OperatorType");
		value = new JetString(this, "Value", "");
		dataType = new JetNumber(this, "DataType");
		flag = new JetBoolean(this, "Flag");
	}

	/** The operands (or list items), in order. */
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
