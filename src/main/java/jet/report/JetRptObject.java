package jet.report;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.util.HashVector;

/**
 * Base of the report objects. Every report object has an object type code and a TOC anchor flag
 * ("TOCAnchor"), and gives each of its property names a fixed index ({@link #getIndecialMap()}).
 */
public class JetRptObject extends JetObject {
	/** Whether the object is an anchor of the table of contents. */
	public JetBoolean anchor;
	private int objectType;
	private int templateIndex = -1;

	public JetRptObject() {
		anchor = new JetBoolean(this, "TOCAnchor");
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int type) {
		this.objectType = type;
	}

	/** The property that holds the TOC anchor flag. */
	public JetBoolean getTocAnchorProperty() {
		return anchor;
	}

	/** Index of this object among the templates of its report (-1 until numbered). */
	public int getTemplateIndex() {
		return templateIndex;
	}

	public void setTemplateIndex(int index) {
		this.templateIndex = index;
	}

	private static volatile HashMap indexMap;

	/**
	 * Maps each property name of the object to a fixed index. Subclasses add their own names after
	 * their parent's, numbering on from the parent's size.
	 */
	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (JetRptObject.class) {
				if (indexMap == null) {
					HashMap ht = new HashMap();
					ht.put("TOCAnchor", Integer.valueOf(0));
					indexMap = ht;
				}
			}
		}
		return indexMap;
	}

	/** Index of the property of this name, or -1. */
	public int getPropertyIndex(String name) {
		Integer i = (Integer) getIndecialMap().get(name);
		return i == null ? -1 : i.intValue();
	}

	/**
	 * The property groups an editor shows: group name to the list of property names, in order.
	 * Null when the object is not editable. Subclasses add their groups to a copy of their
	 * parent's.
	 */
	public HashVector getPropGrpsDesc() {
		if (!bEditable)
			return null;
		HashVector hv = new HashVector();
		List toc = new Vector();
		toc.add("TOCAnchor");
		hv.put("TOC", toc);
		return hv;
	}

	/** A copy of the groups with copies of their lists (null gives null). */
	public HashVector duplicatePropGrpsDesc(HashVector groups) {
		if (groups == null)
			return null;
		HashVector copy = new HashVector();
		for (int i = 0; i < groups.size(); i++) {
			Object key = groups.elementAt(i);
			Object list = groups.get(key);
			copy.put(key, list instanceof List ? new Vector((List) list) : list);
		}
		return copy;
	}

	/** Removes every property of this object. */
	public void removePropertiesAndGroups() {
		Hashtable props = getProperties();
		Vector names = new Vector(props.keySet());
		for (int i = 0; i < names.size(); i++)
			removeProperty((String) names.elementAt(i));
	}

	/** The report object's children are its direct report objects (a plain object has none). */
	public Vector getChildren() {
		return super.getChildren();
	}
}
