package jet.report;

import jet.controls.JetBoolean;

/**
 * The footer printed at the bottom of every page; with SuppressInLastPage it is left off the last
 * page.
 */
public class JetRptPageFooterPanel extends JetRptFooterPanel {
	public JetBoolean suppressInLastPage;

	public JetRptPageFooterPanel() {
		suppressInLastPage = new JetBoolean(this, "SuppressInLastPage");
	}
}
