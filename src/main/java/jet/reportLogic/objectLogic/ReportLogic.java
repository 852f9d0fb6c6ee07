package jet.reportLogic.objectLogic;

import jet.reportset.JetRptReport;

/**
 * Questions about a whole report.
 */
public interface ReportLogic {
	/** Whether record-level security applies to some data container of the report. */
	boolean isSecurity(JetRptReport report);
}
