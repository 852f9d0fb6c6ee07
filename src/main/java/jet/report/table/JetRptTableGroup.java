package jet.report.table;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetVector;
import jet.report.JetRptGroupPanel;
import jet.report.specialFunc.SpecialFunction;

/**
 * A group of a table: its header and footer rows and inner groups or detail, grouped by a column
 * ("GroupBy", with its business-logic name) and sorted ("SortBy", "SortOrder"), with block
 * paging numbers. A secure group
 * ("Security") is not kept together on a page.
 */
public class JetRptTableGroup extends JetRptGroupPanel {
	public JetBoolean security;
	public JetVector sortBy;
	public JetVector sortOrder;
	public JetNumber indentX;

	public JetRptTableGroup() {
		security = new JetBoolean(this, "Security");
		sortBy = new JetVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
		indentX = new JetNumber(this, "IndentX");
	}

	public int getIndentX() {
		return indentX.intValue();
	}

	public void setIndentX(int x) {
		indentX.set(x);
	}

	/** Replaces the special function child (null removes it). */
	public void setSpecialFunction(SpecialFunction f) {
		SpecialFunction old = getSpecialFunction();
		if (old != null)
			remove(old);
		if (f != null)
			add(f);
	}

	/** The group's footer rows, in order. */
	public Vector getFooters() {
		return childrenOf(JetRptTableGroupFooter.class);
	}

	/** The group's header rows shown inline (as columns). */
	public Vector getInLineHeaders() {
		Vector v = new Vector();
		Vector h = getHeaders();
		for (int i = 0; i < h.size(); i++)
			if (((JetRptTableGroupHeader) h.elementAt(i)).isInline())
				v.addElement(h.elementAt(i));
		return v;
	}

	private Vector childrenOf(Class cls) {
		Vector v = new Vector();
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (cls.isInstance(ch.elementAt(i)))
				v.addElement(ch.elementAt(i));
		return v;
	}

	/** The group's header rows, in order. */
	public Vector getHeaders() {
		Vector v = new Vector();
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof JetRptTableGroupHeader)
				v.addElement(ch.elementAt(i));
		return v;
	}

	/** The nesting level of the group: 1 for a group of the table, 2 for a group inside it… */
	public int getGroupLevel() {
		int level = 1;
		for (Object o = getParent(); o instanceof JetRptTableGroup; o = ((JetRptTableGroup) o).getParent())
			level++;
		return level;
	}

	public boolean isSecurity() {
		return security.get();
	}

	/** The first special function child, or null. */
	public SpecialFunction getSpecialFunction() {
		Vector ch = getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof SpecialFunction)
				return (SpecialFunction) ch.elementAt(i);
		return null;
	}
}
