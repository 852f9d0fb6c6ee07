package jet.report;

/**
 * The header of a data component (a table or chart inside the report).
 */
public class JetRptCompHeaderPanel extends JetRptHeaderPanel {}
