package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;

/**
 * A crosstab: header fields on both axes, aggregate fields in the cells, and block paging
 * numbers for its rows and columns.
 */
public class JetRptCTCrossTab extends JetRptDataContainer {
	public JetBoolean suppressEmpty;
	public JetNumber currentRowBlockIndex;
	public JetNumber currentColBlockIndex;
	public JetNumber itemsPerRowBlock;
	public JetNumber itemsPerColBlock;

	public JetRptCTCrossTab() {
		suppressEmpty = new JetBoolean(this, "SuppressEmpty");
		currentRowBlockIndex = new JetNumber(this, "CurrentRowBlockIndex");
		currentColBlockIndex = new JetNumber(this, "CurrentColBlockIndex");
		itemsPerRowBlock = new JetNumber(this, "ItemsPerRowBlock");
		itemsPerColBlock = new JetNumber(this, "ItemsPerColBlock");
	}
}
