package jet.report;

/**
 * A column of a table of a report: its width is the template width.
 */
public class JetRptColumn extends JRObjectTemplate {}
