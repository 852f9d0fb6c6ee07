package jet.report.dhtmlView;

import jet.report.JRObjectTemplate;

/**
 * A category node of a business view tree.
 */
public class JetRptCategoryNode extends JRObjectTemplate {
}
