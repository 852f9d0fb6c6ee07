package jet.report;

/**
 * The body of a report laid out in sections.
 */
public class JetRptReportBody extends JetRptSectionObject {
}
