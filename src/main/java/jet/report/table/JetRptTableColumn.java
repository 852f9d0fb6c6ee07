package jet.report.table;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.VisualBox;
import jet.controls.JetUnitNumber;
import jet.report.JetRptTemplateContainer;

/**
 * A column of a table: its width (the template width), its type code and, for a column that
 * belongs to a group, the group's instance name ("GroupName").
 */
public class JetRptTableColumn extends JetRptTemplateContainer implements VisualBox {
	public JetNumber columnType;
	public JetString groupName;
	/** The width of the column (the same property as width). */
	public JetUnitNumber colWidth;
	public JetBoolean hide;
	public JetString bindDataName;

	public JetRptTableColumn() {
		columnType = new JetNumber(this, "ColumnType");
		groupName = new JetString(this, "GroupName", "");
		colWidth = width;
		hide = new JetBoolean(this, "Hide");
		bindDataName = new JetString(this, "BindDataName", "");
	}

	/** The name of the data the column is bound to. */
	public String getBindDataName() {
		return bindDataName.get();
	}

	public void setBindDataName(String name) {
		bindDataName.set(name);
	}

	public int getTableColumnType() {
		return columnType.intValue();
	}

	public boolean isInvisible() {
		return invisible.get();
	}

	public JetBoolean getInvisible() {
		return invisible;
	}

	public JetBoolean getSuppressed() {
		return suppressed;
	}
}
