package jet.report;

import jet.controls.JetVector;

/**
 * The sort settings of a data component: the columns sorted by and their orders.
 */
public class JetRptSortContainer extends JetRptContainer {
	public JetVector sortBy;
	public JetVector sortOrder;

	public JetRptSortContainer() {
		sortBy = new JetVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
	}
}
