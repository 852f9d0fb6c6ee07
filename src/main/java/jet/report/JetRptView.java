package jet.report;

import jet.controls.JetString;

/**
 * A view of a report: a named way of paging and showing it.
 */
public class JetRptView extends JetRptContainer {
	/** Page mode where pages follow the data rather than the paper. */
	public static final String LOGIC_PAGE = "LogicPage";
	/** Page mode where pages follow the paper. */
	public static final String PHYSIC_PAGE = "PhysicPage";

	public JetString viewName;
	public JetString pageMode;
	private int status;

	public JetRptView() {
		viewName = new JetString(this, "ViewName", "");
		pageMode = new JetString(this, "PageMode", PHYSIC_PAGE);
	}

	/** The view's state while a report set runs (0 when not started). */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
