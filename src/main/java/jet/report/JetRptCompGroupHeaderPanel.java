package jet.report;

/**
 * The group header of a data component.
 */
public class JetRptCompGroupHeaderPanel extends JetRptGroupHeaderPanel {}
