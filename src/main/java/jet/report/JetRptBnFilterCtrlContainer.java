package jet.report;

/**
 * Holds the on-screen filter controls of a banded object.
 */
public class JetRptBnFilterCtrlContainer extends JetRptTemplateContainer {
}
