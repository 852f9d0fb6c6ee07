package jet.report;

import jet.controls.JetString;

/**
 * An aggregate shown in the cells of a crosstab: the column and the function ("Function").
 */
public class JetRptCTAggField extends JetRptDBField {
	public JetString function;

	public JetRptCTAggField() {
		function = new JetString(this, "Function", "Sum");
	}
}
