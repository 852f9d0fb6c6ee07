package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;

/**
 * A text in a crosstab header (such as a total's label): its depth in the header, whether it
 * belongs to the X header, and whether the aggregate it labels is suppressed.
 */
public class JetRptCTHdTextField extends JetRptTextField {
	public JetNumber depth;
	public JetBoolean isXheader;
	public JetBoolean suppressAggreate;

	public JetRptCTHdTextField() {
		depth = new JetNumber(this, "Depth");
		isXheader = new JetBoolean(this, "IsXHeader");
		suppressAggreate = new JetBoolean(this, "SuppressAggreate");
	}
}
