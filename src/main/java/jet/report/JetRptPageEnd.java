package jet.report;

/**
 * A marker among the children of a body: the page context of the page panel started before it ends here.
 */
public class JetRptPageEnd extends JetRptObject {}
