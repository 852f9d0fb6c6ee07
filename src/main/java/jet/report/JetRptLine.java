package jet.report;


/**
 * A line drawn on a report page.
 */
public class JetRptLine extends JRObjectTemplate {
}
