package jet.report.table;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.report.JetRptTemplateContainer;

/**
 * A row of a table (header, detail, footer, group header or footer) holding its cells. An
 * inline row ("inline") is shown as a column next to the column it refers to ("RefXIndex", -1
 * for none).
 */
public class JetRptTableRowObject extends JetRptTemplateContainer {
	public JetBoolean inline;
	public JetNumber refXIndex;
	public JetBoolean suppressedIfNoRecords;

	public JetRptTableRowObject() {
		inline = new JetBoolean(this, "inline");
		refXIndex = new JetNumber(this, "RefXIndex", -1);
		suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords");
	}

	public boolean isInline() {
		return inline.get();
	}

	public int getRefXIndex() {
		return refXIndex.intValue();
	}
}
