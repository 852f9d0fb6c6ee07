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
	/** The column the field's group is made by, when it shows a group's value. */
	public JetString groupByFld;

	public JetRptDBField() {
		columnName = new JetColumnName(this, "ColumnName", "");
		blColumnName = new JetBLColumnName(this, "BLColumnName", "");
		runtimeColumnName = new JetString(this, "RuntimeColumnName", "");
		runtimeColumnName.setTransient(true);
		groupByFld = new JetString(this, "GroupByField", "");
	}

	public String getGroupByFld() {
		return groupByFld.get();
	}

	public String getInstancePrefix() {
		return "DBField";
	}
}
