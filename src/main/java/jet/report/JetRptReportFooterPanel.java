package jet.report;

/**
 * The footer printed once, after all records of the report.
 */
public class JetRptReportFooterPanel extends JetRptFooterPanel {}
