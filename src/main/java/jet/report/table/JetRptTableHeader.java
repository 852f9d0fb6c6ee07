package jet.report.table;

import jet.controls.JetBoolean;

/**
 * The header rows of a table.
 * It may repeat on each page ("Repeat").
 */
public class JetRptTableHeader extends JetRptTableRowObject {
	public JetBoolean repeat;

	public JetRptTableHeader() {
		repeat = new JetBoolean(this, "Repeat");
	}
}
