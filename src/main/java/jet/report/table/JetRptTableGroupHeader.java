package jet.report.table;

import jet.controls.JetBoolean;

/**
 * The header rows of a table group.
 * It may repeat on each page ("Repeat").
 */
public class JetRptTableGroupHeader extends JetRptTableRowObject {
	public JetBoolean repeat;

	public JetRptTableGroupHeader() {
		repeat = new JetBoolean(this, "Repeat");
	}

	/** The group the header belongs to, or null. */
	public JetRptTableGroup getTableGroup() {
		return getParent() instanceof JetRptTableGroup ? (JetRptTableGroup) getParent() : null;
	}
}
