package jet.report;

/**
 * The footer printed after the records of each group value.
 */
public class JetRptGroupFooterPanel extends JetRptFooterPanel {}
