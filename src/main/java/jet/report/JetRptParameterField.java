package jet.report;

import jet.controls.JetColumnName;
import jet.controls.JetString;

/**
 * A field showing the value of a report parameter ("Parameter"), under a display name.
 */
public class JetRptParameterField extends JetRptField {
	public JetColumnName param;
	public JetString displayName;

	public JetRptParameterField() {
		param = new JetColumnName(this, "Parameter", "");
		displayName = new JetString(this, "DisplayName", "");
	}

	public String getDisplayName() {
		return displayName.get();
	}

	public String getInstancePrefix() {
		return "ParameterField";
	}
}
