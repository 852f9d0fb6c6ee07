package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;

/**
 * The detail section of a group: shown once a record, with block paging numbers.
 */
public class JetRptDetailPanel extends JetRptSection {
	public JetBoolean cache;
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;

	public JetRptDetailPanel() {
		cache = new JetBoolean(this, "Cache");
		currentBlockIndex = new JetNumber(this, "CurrentBlockIndex");
		itemsPerBlock = new JetNumber(this, "ItemsPerBlock");
	}
}
