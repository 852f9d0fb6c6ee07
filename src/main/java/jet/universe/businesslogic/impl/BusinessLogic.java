package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The business logic of a central query (element type 0): its top-level categories and data
 * elements are its children; it keeps a business-category filter and prefilters.
 */
public class BusinessLogic extends Category implements JBusinessLogic {

	private JetObject query;
	private FilterInfo bcFilter;
	private Vector prefilters = new Vector();

	public BusinessLogic(String name, JetObject query) {
		super(name);
		this.query = query;
	}

	public int getElementType() {
		return 0;
	}

	/** The central query the data elements are fields of. */
	public JetObject getQuery() {
		return query;
	}

	/**
	 * The node of this name or qualified name (see getBLQualifyName), else the filter of this
	 * name, else the business logic itself when it has the name; else null.
	 */
	public BLNode get(String nodeName) {
		BLNode n = find(nodeName);
		Vector filters = new Vector(prefilters);
		filters.addElement(bcFilter);
		for (int i = 0; n == null && i < filters.size(); i++)
			if (filters.elementAt(i) instanceof BLNodeImpl)
				n = ((BLNodeImpl) filters.elementAt(i)).find(nodeName);
		return n == null && nodeName != null && nodeName.equalsIgnoreCase(getName()) ? this : n;
	}

	public FilterInfo getBCFilterInfo() {
		return bcFilter;
	}

	/** Sets the business-category filter; a filter node gets this business logic as its parent. */
	public void setBCFilterInfo(FilterInfo filter) {
		bcFilter = filter;
		if (filter instanceof JetObject)
			((JetObject) filter).setParent(this);
	}

	public FilterInfo[] getPrefilterInfo() {
		return (FilterInfo[]) prefilters.toArray(new FilterInfo[prefilters.size()]);
	}

	public void addPrefilterInfo(FilterInfo filter) {
		prefilters.addElement(filter);
		if (filter instanceof JetObject)
			((JetObject) filter).setParent(this);
	}
}
