package jet.report;

import jet.controls.JetEnumeration;

/**
 * A field showing a value the report engine gives (date, page number, record count…), chosen
 * by its code ("FieldType").
 */
public class JetRptSystemField extends JetRptField {
	public JetEnumeration fieldType;

	public JetRptSystemField() {
		fieldType = new JetEnumeration(this, "FieldType");
	}

	public String getInstancePrefix() {
		return "SystemField";
	}
}
