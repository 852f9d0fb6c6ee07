package jet.report;

import jet.controls.JetString;

/**
 * System values kept with a report (such as when it was last modified).
 */
public class JetRptSystemVariable extends JetRptObject {
	public JetString modifiedDate;

	public JetRptSystemVariable() {
		modifiedDate = new JetString(this, "ModifiedDate", "");
	}

	public String getModifiedDate() {
		return modifiedDate.get();
	}

	public void setModifiedDate(String date) {
		modifiedDate.set(date);
	}
}
