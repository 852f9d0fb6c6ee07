package jet.report;

/**
 * A value a sub-report gives back to its main report: the sub-report's column (subColumn) is
 * returned into the main report's column (mainColumn).
 */
public class JetRptSubReturnValue extends JetRptSubLink {
}
