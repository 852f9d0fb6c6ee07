package jet.reportLogic.objectLogic;

import jet.reportset.JetRptReport;

/**
 * Questions about a whole report.
 */
public interface ReportLogic {
	/** Whether record-level security applies to some data container of the report. */
	boolean isSecurity(JetRptReport report);

	/** Whether the report has bursting schemas. */
	boolean isBurstingReport(JetRptReport report);

	/** The bursting schemas of the report (empty when it has none). */
	jet.reportLogic.objectInfo.bursting.BurstingSchema[] getBurstingSchemas(JetRptReport report);

	/** Sets the bursting schemas of the report. */
	void setBurstingSchemas(JetRptReport report, jet.reportLogic.objectInfo.bursting.BurstingSchema[] schemas);
}
