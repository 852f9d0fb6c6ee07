package jet.report;


/**
 * A box with round corners drawn on a report page.
 */
public class JetRptRoundBoxShape extends JRObjectTemplate {
}
