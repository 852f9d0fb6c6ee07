package jet.report;

/**
 * A marker among the children of a body: the page panel given starts here, and its page context
 * (page headers and footers) applies until the matching JetRptPageEnd.
 */
public class JetRptPageStart extends JetRptObject {
	private final JetRptPagePanel pagePanel;

	public JetRptPageStart(JetRptPagePanel pagePanel) {
		this.pagePanel = pagePanel;
	}

	/** The page panel that starts here. */
	public JetRptPagePanel getPagePanel() {
		return pagePanel;
	}
}
