package jet.report;

/**
 * A marker among the children of a body: the page breaks here (outside logic-page mode).
 */
public class JetRptPageBreaker extends JetRptObject {}
