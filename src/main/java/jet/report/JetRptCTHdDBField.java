package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A column of a crosstab header: its depth, axis, sort order, dimension and background color.
 */
public class JetRptCTHdDBField extends JetRptDBField {
	public JetNumber depth;
	public JetBoolean isXheader;
	public JetNumber sortOrder;
	public JetString dimensionName;
	public JetColor bgColor;

	public JetRptCTHdDBField() {
		depth = new JetNumber(this, "Depth");
		isXheader = new JetBoolean(this, "IsXHeader");
		sortOrder = new JetNumber(this, "SortOrder");
		dimensionName = new JetString(this, "DimensionName", "");
		bgColor = new JetColor(this, "HeaderBackground", null, true);
	}
}
