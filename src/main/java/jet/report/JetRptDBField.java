package jet.report;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetString;

/**
 * A field showing the value of a data column ("ColumnName", or a business-logic column
 * "BLColumnName"); the column's name at run time is kept in "RuntimeColumnName".
 */
public class JetRptDBField extends JetRptField {
	public JetColumnName columnName;
	public JetBLColumnName blColumnName;
	public JetString runtimeColumnName;

	public JetRptDBField() {
		columnName = new JetColumnName(this, "ColumnName", "");
		blColumnName = new JetBLColumnName(this, "BLColumnName", "");
		runtimeColumnName = new JetString(this, "RuntimeColumnName", "");
		runtimeColumnName.setTransient(true);
	}

	public String getInstancePrefix() {
		return "DBField";
	}
}
