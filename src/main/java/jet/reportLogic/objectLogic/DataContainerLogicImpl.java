/*
 * Finds the data set a container really uses by climbing past containers that inherit their
 * parent's data. It also finds the nearest data container of an object and swaps a container's
 * typed filter expressions. getDataContainerType and isInheritDataSet build on the first two.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.reportset.DataSet;

/**
 * The data container logic, and the base of the logics of particular data containers (tables).
 */
class DataContainerLogicImpl implements DataContainerLogic, JetFilterExpLogic {
	protected BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	protected SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

	public DataSet getUsedDataSet(JetObject container) {
		JetRptDataContainer dc = getDataContainer(container, true);
		// The first container up the chain that does not inherit decides the result. For example,
		// a table that inherits inside a section with its own data set gets the section's set;
		// null comes back if the chain runs out or the reference is not a DataSet.
		while (dc != null) {
			if (!dc.dataInherit.get()) {
				Object set = dc.dataSet.getObject();
				return set instanceof DataSet ? (DataSet) set : null;
			}
			JetContainable parent = dc.getParent();
			// The parent itself counts here, so a container directly holding another is checked
			// next.
			dc = parent instanceof JetObject ? getDataContainer((JetObject) parent, true) : null;
		}
		return null;
	}

	public JetRptDataContainer getDataContainer(JetObject obj, boolean includeSelf) {
		// With a null obj the result is null; with includeSelf false the search starts at the
		// parent.
		Object o = obj == null ? null : includeSelf ? obj : obj.getParent();
		while (o instanceof JetObject && !(o instanceof JetRptDataContainer)) {
			o = ((JetObject) o).getParent();
		}
		return o instanceof JetRptDataContainer ? (JetRptDataContainer) o : null;
	}

	/** The data resource type of the data set the container uses (0 a plain query), 0 without one. */
	public int getDataContainerType(JetObject container) {
		DataSet set = getUsedDataSet(container);
		return set == null ? 0 : set.getDataResourceType();
	}

	public boolean isInheritDataSet(JetObject container) {
		return container instanceof JetRptDataContainer && ((JetRptDataContainer) container).dataInherit.get();
	}

	public void setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression expression, int type) {
		Vector children = container.getChildren();
		// Walking backwards means a removal does not shift the children still to be checked. Every
		// expression of this type goes, so at most one remains after the call, and a null
		// expression just clears them.
		for (int i = children.size() - 1; i >= 0; i--) {
			if (children.elementAt(i) instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression) children.elementAt(i)).isSearchedType(type)) {
				container.remove((JetObject) children.elementAt(i));
			}
		}
		if (expression != null) {
			// The expression is wrapped and tagged with the type so a later call for the same type
			// finds and replaces it.
			JetRptTypedFilterExpression typed = new JetRptTypedFilterExpression();
			typed.setUsedType(type);
			typed.add(expression);
			container.add(typed);
		}
	}
}
