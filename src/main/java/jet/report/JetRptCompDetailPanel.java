package jet.report;

/**
 * The detail section of a data component: printed once per record.
 */
public class JetRptCompDetailPanel extends JetRptDetailPanel {}
