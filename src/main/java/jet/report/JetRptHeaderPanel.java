package jet.report;

/**
 * A header section: printed before the records of what it heads (a report, a group, a page or a component).
 */
public class JetRptHeaderPanel extends JetRptSection {}
