package jet.report;


/**
 * An arc drawn on a report page.
 */
public class JetRptArcShape extends JRObjectTemplate {
}
