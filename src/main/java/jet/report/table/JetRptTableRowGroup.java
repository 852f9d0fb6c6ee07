package jet.report.table;

import jet.report.JetRptContainer;

/**
 * The row part of a table's grid.
 */
public class JetRptTableRowGroup extends JetRptContainer {
}
