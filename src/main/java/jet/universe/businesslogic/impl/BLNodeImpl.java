package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.BLNode;

/**
 * Base of the nodes of a business logic tree: a named node (with a display name) that may hold
 * child nodes. Names are matched ignoring case.
 */
public abstract class BLNodeImpl extends JetObject implements BLNode, JetContainable {

	public JetString name = new JetString(this, "Name");
	public JetString displayName = new JetString(this, "DisplayName");
	protected Vector children = new Vector();

	protected BLNodeImpl(String name) {
		this.name.set(name);
	}

	public String getName() {
		return name.get();
	}

	/** The display name; the name when none is set. */
	public String getDisplayName() {
		return displayName.get() != null ? displayName.get() : name.get();
	}

	/** The business logic (or view) this node belongs to, or null. */
	public BusinessLogic getBusinessLogic() {
		Object o = this;
		while (o != null && !(o instanceof BusinessLogic))
			o = ((JetObject) o).getParent();
		return (BusinessLogic) o;
	}

	/** The names from just below the business logic down to this node, joined by '.'. */
	public String getBLQualifyName() {
		String s = getName();
		JetContainable p = getParent();
		while (p instanceof BLNodeImpl && !(p instanceof BusinessLogic)) {
			s = ((BLNodeImpl) p).getName() + "." + s;
			p = ((BLNodeImpl) p).getParent();
		}
		return s;
	}

	/** This node or the first node below it (depth first) of this name or qualified name, or null. */
	BLNode find(String nodeName) {
		if (nodeName == null)
			return null;
		if (!(this instanceof BusinessLogic) && (nodeName.equalsIgnoreCase(getName()) || nodeName.equalsIgnoreCase(getBLQualifyName())))
			return this;
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof BLNodeImpl) {
				BLNode n = ((BLNodeImpl) children.elementAt(i)).find(nodeName);
				if (n != null)
					return n;
			}
		}
		return null;
	}

	/** The direct children that are instances of type, copied into an array of that type. */
	protected Object[] childrenOf(Class type, Object[] array) {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (type.isInstance(children.elementAt(i)))
				v.addElement(children.elementAt(i));
		return v.toArray(array);
	}

	public JetObject add(JetObject obj) {
		children.addElement(obj);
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
		for (int i = 0; i < children.size(); i++)
			((JetObject) children.elementAt(i)).setParent(null);
		children.removeAllElements();
	}

	public void broadcast(JetObject source, int code) {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetContainable)
				((JetContainable) children.elementAt(i)).broadcast(source, code);
	}

	public Vector getChildren() {
		return children;
	}
}
