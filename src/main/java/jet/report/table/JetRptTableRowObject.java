package jet.report.table;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.VisualBox;
import jet.report.JetRptSection;

/**
 * A row of a table (header, detail, footer, group header or footer) holding its cells. An
 * inline row ("inline") is shown as a column next to the column it refers to ("RefXIndex", -1
 * for none).
 */
public class JetRptTableRowObject extends JetRptSection implements VisualBox {
	public JetBoolean inline;
	public JetNumber refXIndex;
	public JetBoolean suppressedIfNoRecords;
	public JetString label;
	public JetBoolean exportToDHTML;

	public JetRptTableRowObject() {
		inline = new JetBoolean(this, "inline");
		refXIndex = new JetNumber(this, "RefXIndex", -1);
		suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords");
		label = new JetString(this, "Label", "");
		exportToDHTML = new JetBoolean(this, "ExportToDHTML", true);
	}

	public void setInline(boolean b) {
		inline.set(b);
	}

	public void setRefXIndex(int x) {
		refXIndex.set(x);
	}

	/** The cells of the row, in order. */
	public Vector getTableCells() {
		Vector v = new Vector();
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof JetRptTableCell)
				v.addElement(ch.elementAt(i));
		return v;
	}

	public boolean isInline() {
		return inline.get();
	}

	public int getRefXIndex() {
		return refXIndex.intValue();
	}

	public JetBoolean getInvisible() {
		return invisible;
	}

	public JetBoolean getSuppressed() {
		return suppressed;
	}
}
