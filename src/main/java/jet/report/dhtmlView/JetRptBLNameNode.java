package jet.report.dhtmlView;

import jet.report.JRObjectTemplate;

/**
 * A business logic node of a business view tree.
 */
public class JetRptBLNameNode extends JRObjectTemplate {
}
