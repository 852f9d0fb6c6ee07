package jet.report.tabular;

/**
 * A row group of a tabular: cells that repeat together when the tabular runs down the page.
 */
public class JetRptRowGroup extends JetRptTabularGroup {
}
