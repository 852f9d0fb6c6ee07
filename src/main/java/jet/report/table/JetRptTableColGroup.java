package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The columns of a table's grid, in order.
 */
public class JetRptTableColGroup extends JetRptContainer {
	/** The columns held. */
	public Vector getColumns() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptTableColumn)
				v.addElement(children.elementAt(i));
		return v;
	}

	/** Position of the object among the group's children, or -1. */
	public int getColIndex(Object column) {
		return children.indexOf(column);
	}
}
