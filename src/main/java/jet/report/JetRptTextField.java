package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * A field showing a fixed text ("Text"). A multi-value special text ("IsMVSpecial") is
 * filled in from several values when the report runs.
 */
public class JetRptTextField extends JetRptField {
	public JetString text;
	public JetBoolean isMVSpecial;

	public JetString displayName;

	public JetRptTextField() {
		displayName = new JetString(this, "DisplayName", "");
		text = new JetString(this, "Text");
		isMVSpecial = new JetBoolean(this, "IsMVSpecial");
	}

	public String getDisplayName() {
		return displayName.get();
	}

	public String getInstancePrefix() {
		return "Label";
	}
}
