package jet.rptservice.util;

import jet.jetc.ReadFailureException;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.pub.RSDInfo;

/**
 * Gives the sub report check the report a sub report runs: the current report of the sub report's
 * report set, loaded (once per report set) by the report set engine of the run (for the report of
 * a report centre, with the result data information of a run from result data, else null).
 */
public class SubRptLoader {
	private final JRptSetEngine engine;
	private final ReportCenter rptCenter;
	private final RSDInfo rsdInfo;

	public SubRptLoader(JRptSetEngine engine, ReportCenter rptCenter, RSDInfo rsdInfo) {
		this.engine = engine;
		this.rptCenter = rptCenter;
		this.rsdInfo = rsdInfo;
	}

	/** The report that the sub report of the node runs. */
	public JetRptReport getReport(SubReportInfo info) throws JRScheduleException {
		JetRptReportSet set;
		try {
			set = engine.createSubReportSet(info.getSubRptSetName());
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[] {info.getSubRptSetName()}, e);
		}
		return set == null ? null : set.getReport(set.getCurReportId());
	}
}
