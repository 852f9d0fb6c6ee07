package jet.report.table;

/**
 * The footer rows of a table group.
 */
public class JetRptTableGroupFooter extends JetRptTableRowObject {
}
