package jet.report.lc;

import jet.report.JetRptTextBox;

/**
 * The configuration panel of a report: a text box of the report shown above the report's body;
 * one without children is not laid out.
 */
public class JetRptConfig extends JetRptTextBox {
	/** The panel holds no object. */
	public boolean isEmpty() {
		return getChildren().isEmpty();
	}
}
