package jet.report;

/**
 * The page header of a section object's page panel.
 */
public class JetRptSectionPageHeader extends JetRptPageHeaderPanel {
}
