package jet.report;

/**
 * A footer section: printed after the records of what it closes (a report, a group, a page or a component).
 */
public class JetRptFooterPanel extends JetRptSection {}
