package jet.report.table;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptTemplateContainer;
import jet.report.specialFunc.SpecialFunction;

/**
 * A group of a table: its header and footer rows and inner groups or detail, grouped by a column
 * ("GroupBy", with its business-logic name) and sorted ("SortBy", "SortOrder"), with block
 * paging numbers. A secure group
 * ("Security") is not kept together on a page.
 */
public class JetRptTableGroup extends JetRptTemplateContainer {
	public JetString groupBy;
	public JetString blColumnName;
	public JetBoolean security;
	public JetNumber currentBlockIndex;
	public JetNumber itemsPerBlock;
	public JetVector sortBy;
	public JetVector sortOrder;
	public JetString groupOrder;
	public JetNumber specFunc;
	public JetVector specNames;
	public JetNumber indentX;
	/** Group type (2 keeps the data's order), top-N selection and special grouping settings. */
	public JetNumber groupType;
	public JetBoolean keepOthers;
	public JetString othersName;
	public JetNumber selectType;
	public JetNumber selectN;
	public JetNumber selectStartPosition;
	public JetVector specOperators;
	public JetVector specOpNum;
	public JetVector specOprands;

	public JetRptTableGroup() {
		groupBy = new JetString(this, "GroupBy", "");
		blColumnName = new JetString(this, "BLColumnName", "");
		security = new JetBoolean(this, "Security");
		currentBlockIndex = new JetNumber(this, "CurrentBlockIndex");
		itemsPerBlock = new JetNumber(this, "ItemsPerBlock");
		sortBy = new JetVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
		groupOrder = new JetString(this, "GroupOrder", "ASCENDING");
		specFunc = new JetNumber(this, "SpecialFunction", -1);
		specNames = new JetVector(this, "SpecialNames");
		indentX = new JetNumber(this, "IndentX");
		groupType = new JetNumber(this, "GroupType");
		keepOthers = new JetBoolean(this, "KeepOthers");
		othersName = new JetString(this, "OthersName", "");
		selectType = new JetNumber(this, "SelectType");
		selectN = new JetNumber(this, "SelectN");
		selectStartPosition = new JetNumber(this, "SelectStartPosition");
		specOperators = new JetVector(this, "SpecOperators");
		specOpNum = new JetVector(this, "SpecOpNum");
		specOprands = new JetVector(this, "SpecOprands");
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
