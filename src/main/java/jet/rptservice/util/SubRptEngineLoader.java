package jet.rptservice.util;

import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;

/**
 * Gives the sub report check the report a sub report runs from the engines a view engine has
 * already made for its sub reports (no report set is loaded): the node takes the engines of the
 * view's node of the same sub report.
 */
public class SubRptEngineLoader extends SubRptLoader {
	private final JReportEngine viewEngine;

	public SubRptEngineLoader(JReportEngine viewEngine) {
		super(viewEngine.getRptSetEngine(), viewEngine.getReportCenter(), null);
		this.viewEngine = viewEngine;
	}

	public JetRptReport getReport(SubReportInfo info) {
		SubReportInfo made = find(viewEngine.getReportViewCenter().getSubRptInfo(), info);
		if (made == null || made.getSubRptSetEngine() == null)
			return null;
		info.setShared(made.isShared());
		info.setSubRptSetEngine(made.getSubRptSetEngine());
		info.setSubRptViewEngine(made.getSubRptViewEngine());
		return made.getSubRptViewEngine().getReportViewCenter().getReportView();
	}

	private static SubReportInfo find(SubReportInfo root, SubReportInfo info) {
		if (root == null)
			return null;
		for (java.util.Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
			SubReportInfo n = (SubReportInfo) e.nextElement();
			if (n.getSubReport() == info.getSubReport() && n.getLevel() == info.getLevel())
				return n;
		}
		return null;
	}
}
