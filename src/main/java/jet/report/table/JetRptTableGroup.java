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

	public JetRptTableGroup() {
		groupBy = new JetString(this, "GroupBy", "");
		blColumnName = new JetString(this, "BLColumnName", "");
		security = new JetBoolean(this, "Security");
		currentBlockIndex = new JetNumber(this, "CurrentBlockIndex");
		itemsPerBlock = new JetNumber(this, "ItemsPerBlock");
		sortBy = new JetVector(this, "SortBy");
		sortOrder = new JetVector(this, "SortOrder");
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
