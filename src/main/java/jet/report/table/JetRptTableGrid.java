package jet.report.table;

import jet.report.JetRptContainer;

/**
 * The grid of a table: its column group (which holds the table's columns).
 */
public class JetRptTableGrid extends JetRptContainer {
	public JetRptTableColGroup getTableColGroup() {
		return (JetRptTableColGroup) getChild(JetRptTableColGroup.class);
	}

	/** The number of columns of the column group (0 without one). */
	public int getTableColumnNum() {
		JetRptTableColGroup g = getTableColGroup();
		return g == null ? 0 : g.getColumns().size();
	}

	/** The column at the index of the column group, or null. */
	public JetRptTableColumn getTableColumn(int index) {
		JetRptTableColGroup g = getTableColGroup();
		if (g == null || index < 0 || index >= g.getColumns().size())
			return null;
		return (JetRptTableColumn) g.getColumns().elementAt(index);
	}
}
