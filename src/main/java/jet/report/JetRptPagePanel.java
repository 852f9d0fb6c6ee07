package jet.report;

/**
 * The page of a report: holds the page header and footer sections.
 */
public class JetRptPagePanel extends JetRptTemplateContainer {
}
