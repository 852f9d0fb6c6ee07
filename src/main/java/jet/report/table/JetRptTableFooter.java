package jet.report.table;

/**
 * The footer rows of a table.
 */
public class JetRptTableFooter extends JetRptTableRowObject {
}
