package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A band of a banded report (header, detail, footer…). It knows the branch of a parallel group
 * it belongs to (-1 for none) and whether it lies under the following sections ("Underlay").
 */
public class JetRptSection extends JetRptRectangle {
	public JetBoolean underlay;
	private int branchIdx = -1;

	public JetRptSection() {
		underlay = new JetBoolean(this, "Underlay");
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	public void setBranchIdx(int idx) {
		branchIdx = idx;
	}

	/**
	 * The column names (upper-cased, each once) that the objects of this section show: the
	 * "ColumnName" values of the section's objects, at any depth.
	 */
	public Vector getSectionFields() {
		Vector names = new Vector();
		collect(this, names);
		return names;
	}

	private static void collect(JetObject o, Vector names) {
		Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++) {
			JetObject c = (JetObject) ch.elementAt(i);
			JetProperty p = c.nameToProperty("ColumnName");
			if (p != null && p.toUnitString() != null && p.toUnitString().length() > 0) {
				String n = p.toUnitString().toUpperCase();
				if (!names.contains(n))
					names.addElement(n);
			}
			collect(c, names);
		}
	}
}
