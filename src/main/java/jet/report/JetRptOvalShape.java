package jet.report;


/**
 * An oval drawn on a report page.
 */
public class JetRptOvalShape extends JRObjectTemplate {
}
