package jet.report;

/**
 * The footer of a data component (a table or chart inside the report).
 */
public class JetRptCompFooterPanel extends JetRptFooterPanel {}
