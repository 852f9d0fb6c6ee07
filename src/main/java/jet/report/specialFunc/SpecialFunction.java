package jet.report.specialFunc;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * A special grouping or filtering function attached to a group or a filter control: its type
 * ("FunctionType") and name ("FunctionName").
 */
public class SpecialFunction extends JetRptContainer {
	public JetNumber functionType;
	public JetString functionName;

	public SpecialFunction() {
		functionType = new JetNumber(this, "FunctionType");
		functionName = new JetString(this, "FunctionName", "");
	}

	public int getFunctionType() {
		return functionType.intValue();
	}
}
