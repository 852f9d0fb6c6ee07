package jet.report;

/**
 * The group footer of a data component.
 */
public class JetRptCompGroupFooterPanel extends JetRptGroupFooterPanel {}
