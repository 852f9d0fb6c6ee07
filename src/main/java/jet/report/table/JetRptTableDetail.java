package jet.report.table;

import jet.controls.JetNumber;

/**
 * The detail rows of a table, shown once a record, with block paging numbers.
 */
public class JetRptTableDetail extends JetRptTableRowObject {
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;

	public JetRptTableDetail() {
		currentBlockIndex = new JetNumber(this, "CurrentBlockIndex");
		itemsPerBlock = new JetNumber(this, "ItemsPerBlock");
	}
}
