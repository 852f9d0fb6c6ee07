/*
 * Moves report objects into and out of containers and walks the object tree. Every add overload
 * ends in the four-argument add, and both shorter ones pass rename as true. That add first
 * detaches the object from any old parent, then renames it on a clash found by findByName, then
 * places it. getIReportOf climbs parents, and getAllPosterityComponentByClass descends children.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;

/**
 * Plain container edits on the report object tree.
 */
class BasicComponentLogicImpl implements BasicComponentLogic {

	public JetObject add(JetContainable parent, JetObject obj) {
		return add(parent, obj, -1, true);
	}

	public JetObject add(JetContainable parent, JetObject obj, int index) {
		return add(parent, obj, index, true);
	}

	public JetObject add(JetContainable parent, JetObject obj, int index, boolean rename) {
		if (obj.getParent() != null) {
			remove(obj);
		}
		if (rename && obj.getInstName() != null && parent instanceof JetObject
				&& findByName(((JetObject) parent).getRoot(), obj.getInstName()) != null) {
			// A clashing name loses its trailing digits and takes the first free number from 1 up.
			// For example, "Text3" becomes "Text1" if that is free, else "Text2", and so on.
			String prefix = obj.getInstName().replaceAll("[0-9]+$", "");
			int n = 1;
			while (findByName(((JetObject) parent).getRoot(), prefix + n) != null) {
				n++;
			}
			obj.setInstName(prefix + n);
		}
		Vector children = parent.getChildren();
		parent.add(obj);
		// The size is read after parent.add, so size - 1 is the appended object's position. An
		// index of -1, or one at or past that position, leaves the object last; any other index
		// moves it there.
		if (index >= 0 && index < children.size() - 1) {
			children.remove(obj);
			children.add(index, obj);
		}
		return obj;
	}

	public JetObject remove(JetObject obj) {
		JetContainable parent = obj.getParent();
		if (parent != null) {
			parent.remove(obj);
		}
		return obj;
	}

	public IReport getIReportOf(JetObject obj) {
		Object o = obj;
		// The object itself counts, and the climb stops at the first parent that is not a
		// JetObject, such as null.
		while (o instanceof JetObject && !(o instanceof IReport)) {
			o = ((JetObject) o).getParent();
		}
		return o instanceof IReport ? (IReport) o : null;
	}

	public void getAllPosterityComponentByClass(JetObject root, Class cls, Vector result) {
		Vector children = root.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			// The order is depth-first: a match is added before its own descendants, and
			// non-JetObject children can match but are not descended into.
			if (cls.isInstance(child)) {
				result.add(child);
			}
			if (child instanceof JetObject) {
				getAllPosterityComponentByClass((JetObject) child, cls, result);
			}
		}
	}

	/**
	 * Depth-first search that checks root first and returns the first object with this name. The
	 * name must not be null, which add checks before calling.
	 */
	private static JetObject findByName(JetObject root, String name) {
		if (name.equals(root.getInstName())) {
			return root;
		}
		Vector children = root.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetObject) {
				JetObject found = findByName((JetObject) children.elementAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
