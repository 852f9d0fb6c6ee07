package jet.rptservice.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;

/**
 * Marks the sub reports of a view whose report set is shown by more than one sub report of the
 * view: such a report set is run once (shared) for all of them.
 */
public class SubRptShareTool {
	public void initSubRptShareInfo(JetRptReport rpt, ReportViewCenter viewCenter) {
		SubReportInfo root = viewCenter.getSubRptInfo();
		Map counts = new HashMap();
		for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
			SubReportInfo n = (SubReportInfo) e.nextElement();
			if (!n.isRoot())
				counts.merge(n.getSubRptSetName(), Integer.valueOf(1), (a, b) -> Integer.valueOf(((Integer) a).intValue() + 1));
		}
		for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
			SubReportInfo n = (SubReportInfo) e.nextElement();
			if (!n.isRoot())
				n.setShared(((Integer) counts.get(n.getSubRptSetName())).intValue() > 1);
		}
	}
}
