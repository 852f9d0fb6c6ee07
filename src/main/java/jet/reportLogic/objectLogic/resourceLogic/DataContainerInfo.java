package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubLink;

/**
 * The data columns (mapping names) a data container's objects use: the columns its fields show
 * and the main-report columns of its sub-report links. Empty names are left out, and each name is
 * given once, in tree order.
 */
public class DataContainerInfo {

	private final Vector fields = new Vector();
	private final Vector subLinks = new Vector();
	private final boolean withBLColumns;

	DataContainerInfo(JetObject container, boolean nested, boolean withBLColumns) {
		this.withBLColumns = withBLColumns;
		collect(container, nested);
	}

	private void collect(JetObject obj, boolean nested) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (!(children.elementAt(i) instanceof JetObject))
				continue;
			JetObject c = (JetObject) children.elementAt(i);
			if (c instanceof JetRptDataContainer && !nested && !((JetRptDataContainer) c).dataInherit.get())
				continue;
			if (c instanceof JetRptDBField)
				fields.addElement(c);
			else if (c instanceof JetRptSubLink)
				subLinks.addElement(c);
			collect(c, nested);
		}
	}

	/** The columns the container's fields show, with the columns they are grouped by when withGroupBy. */
	public Vector getMappingNames(boolean withGroupBy) {
		Vector names = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			JetRptDBField f = (JetRptDBField) fields.elementAt(i);
			add(names, f.columnName.get());
			if (withBLColumns)
				add(names, f.blColumnName.get());
			if (withGroupBy)
				add(names, f.getGroupByFld());
		}
		return names;
	}

	/** The main-report columns of the container's sub-report links. */
	public Vector getSubLinkMappingNames() {
		Vector names = new Vector();
		for (int i = 0; i < subLinks.size(); i++) {
			JetRptSubLink l = (JetRptSubLink) subLinks.elementAt(i);
			add(names, l.mainColumn.get());
			if (withBLColumns)
				add(names, l.blMainColumn.get());
		}
		return names;
	}

	private static void add(Vector names, String name) {
		if (name != null && name.length() > 0 && !names.contains(name))
			names.addElement(name);
	}
}
