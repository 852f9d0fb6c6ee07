package jet.report;

/**
 * The header printed at the top of every page.
 */
public class JetRptPageHeaderPanel extends JetRptHeaderPanel {}
