package jet.report.table;

import jet.controls.JetBoolean;
import jet.controls.VisualBox;

/**
 * A column of a table that shows detail records of the data it is bound to.
 */
public class JetRptTableDetailColumn extends JetRptTableColumn implements VisualBox {
	public JetRptTableDetailColumn() {
	}

	public JetRptTableDetailColumn(String bindDataName) {
		setBindDataName(bindDataName);
	}

	/** Whether the column is hidden: its "Hide" property. */
	public JetBoolean getInvisible() {
		return hide;
	}

	public JetBoolean getSuppressed() {
		return suppressed;
	}
}
