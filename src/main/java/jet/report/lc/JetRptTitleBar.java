package jet.report.lc;

import jet.report.JRObjectTemplate;

/**
 * The title bar of a report: shown between the pages of the result (the engine hands it to the
 * communicator with the pages).
 */
public class JetRptTitleBar extends JRObjectTemplate {
}
