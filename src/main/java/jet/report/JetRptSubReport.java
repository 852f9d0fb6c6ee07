package jet.report;

import jet.controls.JetString;

/**
 * A report run inside another: the report it runs ("ReportName") and the links to its main
 * report (the {@link JetRptSubLink} children).
 */
public class JetRptSubReport extends JetRptSectionObject {
	public JetString reportName;

	public JetRptSubReport() {
		reportName = new JetString(this, "ReportName", "");
	}
}
