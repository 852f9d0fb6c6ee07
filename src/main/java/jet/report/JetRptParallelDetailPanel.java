package jet.report;

import jet.controls.JetString;

/**
 * The detail section of one branch of a parallel data source: printed once per record of its branch (BranchName).
 */
public class JetRptParallelDetailPanel extends JetRptDetailPanel {
	public JetString branchName;

	public JetRptParallelDetailPanel() {
		branchName = new JetString(this, "BranchName", "");
	}
}
