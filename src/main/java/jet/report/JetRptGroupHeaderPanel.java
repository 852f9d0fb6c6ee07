package jet.report;

/**
 * The header printed before the records of each group value.
 */
public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {}
