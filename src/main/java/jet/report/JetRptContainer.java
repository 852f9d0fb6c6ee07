package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A report object that holds child objects in order.
 */
public class JetRptContainer extends JetRptObject implements JetContainable {
	protected Vector children = new Vector();

	/** Adds the child at the end, taking it from its old parent; a child held already stays. */
	public JetObject add(JetObject obj) {
		return add(obj, children.size());
	}

	/** Adds the child at the index (at the end when the index is out of range). */
	public JetObject add(JetObject obj, int index) {
		if (obj == null || children.contains(obj))
			return obj;
		if (obj.getParent() != null && obj.getParent() != this)
			obj.getParent().remove(obj);
		if (index < 0 || index > children.size())
			index = children.size();
		children.insertElementAt(obj, index);
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		if (!children.removeElement(obj))
			return null;
		obj.setParent(null);
		return obj;
	}

	public void removeAll() {
		for (int i = children.size() - 1; i >= 0; i--)
			remove((JetObject) children.elementAt(i));
	}

	/** Passes the notice on to every child container. */
	public void broadcast(JetObject source, int code) {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetContainable && children.elementAt(i) != source)
				((JetContainable) children.elementAt(i)).broadcast(source, code);
	}

	public Vector getChildren() {
		return children;
	}

	public boolean canBeBrowse() {
		return true;
	}

	/** The first child that is an instance of the class, or null. */
	public JetObject getChild(Class cls) {
		for (int i = 0; i < children.size(); i++)
			if (cls.isInstance(children.elementAt(i)))
				return (JetObject) children.elementAt(i);
		return null;
	}

	/** The object with this instance name at any depth below this one, or null. */
	public JetObject nameToObject(String instName) {
		for (int i = 0; i < children.size(); i++) {
			JetObject o = (JetObject) children.elementAt(i);
			if (instName != null && instName.equals(o.getInstName()))
				return o;
			if (o instanceof JetRptContainer) {
				JetObject f = ((JetRptContainer) o).nameToObject(instName);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** The child with this instance name, or null. */
	public JetObject getChild(String instName) {
		for (int i = 0; i < children.size(); i++) {
			JetObject o = (JetObject) children.elementAt(i);
			if (instName != null && instName.equals(o.getInstName()))
				return o;
		}
		return null;
	}
}
