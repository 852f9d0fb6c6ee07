package jet.reportLogic.objectInfo;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableRowObject;

/**
 * The row layout of a table as its template holds it: where each row stands.
 */
public class TableTemplateInfo {
	private final JetRptNewTable table;

	public TableTemplateInfo(JetRptNewTable table) {
		this.table = table;
	}

	/** Index of the row among all rows of the table, top to bottom; -1 when it is not one. */
	public int getRowIndex(JetRptTableRowObject row) {
		return table.getRowIndex(row);
	}
}
