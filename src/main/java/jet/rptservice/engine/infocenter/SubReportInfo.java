package jet.rptservice.engine.infocenter;

import javax.swing.tree.DefaultMutableTreeNode;

import jet.report.JetRptSubReport;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;

/**
 * A node of the tree of a report view's sub reports: the root stands for the view's own report,
 * each other node for a sub report placed in its parent's report, with the report set it runs,
 * the engines made for it, whether its report set is shared with other sub reports, and the
 * index of its report set in the run's result data.
 */
public class SubReportInfo extends DefaultMutableTreeNode {
	private final JetRptSubReport subReport;
	private final String subRptSetName;
	private JSubRptSetEngine subRptSetEngine;
	private JSubReportEngine subRptViewEngine;
	private boolean shared;
	private int rsdIndex;

	/** The root of a view's tree. */
	public SubReportInfo() {
		this(null, null);
	}

	/** A sub report running the report set of that name. */
	public SubReportInfo(JetRptSubReport subReport, String subRptSetName) {
		this.subReport = subReport;
		this.subRptSetName = subRptSetName;
	}

	public JetRptSubReport getSubReport() {
		return subReport;
	}

	public String getSubRptSetName() {
		return subRptSetName;
	}

	public JSubRptSetEngine getSubRptSetEngine() {
		return subRptSetEngine;
	}

	public void setSubRptSetEngine(JSubRptSetEngine engine) {
		this.subRptSetEngine = engine;
	}

	public JSubReportEngine getSubRptViewEngine() {
		return subRptViewEngine;
	}

	public void setSubRptViewEngine(JSubReportEngine engine) {
		this.subRptViewEngine = engine;
	}

	/** Whether the sub report's report set is run once for all the sub reports showing it. */
	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public int getRsdIndex() {
		return rsdIndex;
	}

	public void setRSDIndex(int index) {
		this.rsdIndex = index;
	}

	public String toString() {
		return subReport == null ? "root" : subReport.getInstName() + "->" + subRptSetName;
	}
}
