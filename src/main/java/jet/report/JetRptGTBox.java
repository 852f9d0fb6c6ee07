package jet.report;


/**
 * A box drawn around other objects of a report page (group box).
 */
public class JetRptGTBox extends JRObjectTemplate {
}
