package jet.report;


/**
 * The image that opens and closes a group on a report page.
 */
public class JetRptGroupControlImg extends JRObjectTemplate {
}
