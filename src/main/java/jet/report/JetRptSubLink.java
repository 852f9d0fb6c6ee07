package jet.report;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetString;

/**
 * One link condition between a column of the main report and a column of the linked report
 * (or component), with its comparison operator.
 */
public class JetRptSubLink extends JetRptObject {
	public JetColumnName mainColumn;
	public JetColumnName subColumn;
	public JetBLColumnName blMainColumn;
	public JetBLColumnName blSubColumn;
	public JetString operator;

	public JetRptSubLink() {
		mainColumn = new JetColumnName(this, "MainColumn", "");
		subColumn = new JetColumnName(this, "SubColumn", "");
		blMainColumn = new JetBLColumnName(this, "BLMainColumn", "");
		blSubColumn = new JetBLColumnName(this, "BLSubColumn", "");
		operator = new JetString(this, "Operator", "");
	}
}
