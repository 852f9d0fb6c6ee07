package jet.report.dhtmlView;

import jet.report.JetRptTemplateContainer;

/**
 * A view of business view data in a web page (its tree of category and name nodes).
 */
public class JetRptDHTMLView extends JetRptTemplateContainer {
}
