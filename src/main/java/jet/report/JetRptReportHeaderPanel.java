package jet.report;

/**
 * The header printed once, before all records of the report (its title).
 */
public class JetRptReportHeaderPanel extends JetRptHeaderPanel {}
