package jet.report;

/**
 * The page footer of a section object's page panel.
 */
public class JetRptSectionPageFooter extends JetRptPageFooterPanel {
}
