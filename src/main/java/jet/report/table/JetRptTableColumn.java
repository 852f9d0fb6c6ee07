package jet.report.table;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptTemplateContainer;

/**
 * A column of a table: its width (the template width), its type code and, for a column that
 * belongs to a group, the group's instance name ("GroupName").
 */
public class JetRptTableColumn extends JetRptTemplateContainer {
	public JetNumber columnType;
	public JetString groupName;

	public JetRptTableColumn() {
		columnType = new JetNumber(this, "ColumnType");
		groupName = new JetString(this, "GroupName", "");
	}

	public int getTableColumnType() {
		return columnType.intValue();
	}

	public boolean isInvisible() {
		return invisible.get();
	}
}
