package jet.report.table;

import jet.controls.JetBoolean;

/**
 * A column of a table that shows detail records of the data it is bound to.
 */
public class JetRptTableDetailColumn extends JetRptTableColumn {
	public JetRptTableDetailColumn() {
	}

	public JetRptTableDetailColumn(String bindDataName) {
		setBindDataName(bindDataName);
	}

	/** Whether the column is hidden: its "Hide" property. */
	public JetBoolean getInvisible() {
		return hide;
	}
}
