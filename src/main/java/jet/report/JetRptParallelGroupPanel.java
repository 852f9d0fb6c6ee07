package jet.report;

import jet.controls.JetString;

/**
 * A group panel over one branch of a parallel data source (BranchName).
 */
public class JetRptParallelGroupPanel extends JetRptGroupPanel {
	public JetString branchName;

	public JetRptParallelGroupPanel() {
		branchName = new JetString(this, "BranchName", "");
	}
}
