package jet.report;

/**
 * The page panel of a section object (sub-report): the pages its records are laid out on inside the report.
 */
public class JetRptSectionPagePanel extends JetRptPagePanel {
}
