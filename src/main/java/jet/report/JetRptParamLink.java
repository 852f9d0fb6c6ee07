package jet.report;

import jet.controls.JetString;

/**
 * Binds a parameter of a data component: the parameter name, the operator and the value (a
 * column or parameter name) it takes.
 */
public class JetRptParamLink extends JetRptObject {
	public JetString paramName;
	public JetString operator;
	public JetString value;

	public JetRptParamLink() {
		paramName = new JetString(this, "ParamName", "");
		operator = new JetString(this, "Operator", "");
		value = new JetString(this, "Value", "");
	}

	public JetRptParamLink(String paramName, String operator, String value) {
		this();
		this.paramName.set(paramName);
		this.operator.set(operator);
		this.value.set(value);
	}
}
