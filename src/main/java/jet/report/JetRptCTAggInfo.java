package jet.report;

import jet.controls.JetString;

/**
 * An aggregate of a crosstab: the name of the db field whose values its cells sum up (Field).
 */
public class JetRptCTAggInfo extends JetRptObject {
	public JetString field;

	public JetRptCTAggInfo() {
		field = new JetString(this, "Field", "");
	}
}
