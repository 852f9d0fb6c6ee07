package jet.report.table;

/**
 * A column of a table that shows a summary of the data it is bound to.
 */
public class JetRptTableSummaryColumn extends JetRptTableColumn {
	public JetRptTableSummaryColumn() {
	}

	public JetRptTableSummaryColumn(String bindDataName) {
		setBindDataName(bindDataName);
	}
}
