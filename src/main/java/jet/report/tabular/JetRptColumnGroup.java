package jet.report.tabular;

/**
 * A column group of a tabular: cells that repeat together when the tabular runs across the page.
 */
public class JetRptColumnGroup extends JetRptTabularGroup {
}
