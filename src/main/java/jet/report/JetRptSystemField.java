package jet.report;

import jet.controls.JetEnumeration;
import jet.controls.JetString;

/**
 * A field showing a value the report engine gives (date, page number, record count…), chosen
 * by its code ("FieldType").
 */
public class JetRptSystemField extends JetRptField {
	public JetEnumeration fieldType;

	public JetString displayName;

	public JetRptSystemField() {
		displayName = new JetString(this, "DisplayName", "");
		fieldType = new JetEnumeration(this, "FieldType");
	}

	public int getFieldType() {
		return fieldType.intValue();
	}

	public String getDisplayName() {
		return displayName.get();
	}

	public String getInstancePrefix() {
		return "SystemField";
	}

	/** How the field's value is taken in a table group: 0 anywhere, 1 within the group of its row. */
	public JetEnumeration dataEvaluationSetting = new JetEnumeration(this, "DataEvaluationSetting");
}
