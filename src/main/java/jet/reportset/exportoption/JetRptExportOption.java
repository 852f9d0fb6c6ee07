package jet.reportset.exportoption;

import jet.controls.JetObject;

/**
 * An export option object of a report: an object of its own kind that can be inserted in a
 * report.
 */
public class JetRptExportOption extends JetObject {
}
