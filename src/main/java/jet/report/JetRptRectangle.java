package jet.report;

/**
 * A rectangular container of a report (a section is one): its children are laid out inside its bounds.
 */
public class JetRptRectangle extends JetRptTemplateContainer {}
