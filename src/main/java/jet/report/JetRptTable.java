package jet.report;

/**
 * A table laid over the sections of a sub-report: its columns (JetRptColumn children) run down from the top section to the bottom one.
 */
public class JetRptTable extends JRObjectTemplate {}
