package jet.controls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of every object of a report template: it holds named properties ({@link JetProperty}),
 * an instance name and a parent container. The template readers create objects by class name,
 * set their properties by name ({@link #nameToProperty}) and add them to their parents.
 */
public class JetObject {
	/** The container that holds this object, or null for a root. */
	protected JetContainable parent;
	/** Instance name, unique within the template. */
	protected String instName;
	/** True once the object may be edited (set by the readers of editable templates). */
	protected boolean bEditable = false;
	/** True once {@link #afterInit()} has run. */
	protected boolean bAfterInited = false;
	/** Properties by name, in the order they were made. */
	private final Hashtable properties = new Hashtable();
	private final Vector propertyOrder = new Vector();
	private Object template;

	public JetObject() {
	}

	/** Called by a property's constructor: registers it under its name. */
	protected void addProperty(JetProperty p) {
		if (p.getName() == null)
			return;
		JetProperty old = (JetProperty) properties.put(p.getName(), p);
		if (old != null)
			propertyOrder.removeElement(old);
		propertyOrder.addElement(p);
	}

	/** Removes the property of this name; returns it, or null. */
	public JetProperty removeProperty(String name) {
		JetProperty p = (JetProperty) properties.remove(name);
		if (p != null)
			propertyOrder.removeElement(p);
		return p;
	}

	/** The properties of this object by name. */
	public Hashtable getProperties() {
		return properties;
	}

	/** The properties in the order they were made. */
	public Vector getPropertyList() {
		return propertyOrder;
	}

	/** The property of this name, or null when this object has none. */
	public JetProperty nameToProperty(String name) {
		if (name == null)
			return null;
		return (JetProperty) properties.get(name);
	}

	/** Same as {@link #nameToProperty(String)}. */
	public JetProperty getPropertyByName(String name) {
		return nameToProperty(name);
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String name) {
		this.instName = name;
	}

	/** Prefix of generated instance names: the simple class name unless a subclass says otherwise. */
	public String getInstancePrefix() {
		String n = getClass().getName();
		return n.substring(n.lastIndexOf('.') + 1);
	}

	/** Display prefix; the instance prefix unless a subclass says otherwise. */
	public String getPrefix() {
		return getInstancePrefix();
	}

	public JetContainable getParent() {
		return parent;
	}

	public void setParent(JetContainable parent) {
		this.parent = parent;
	}

	/** The children of this object; empty for an object that holds none. */
	public Vector getChildren() {
		return new Vector();
	}

	/** Index of this object among its parent's children, or -1. */
	public int getIndexInChildren() {
		if (parent == null)
			return -1;
		return parent.getChildren().indexOf(this);
	}

	/** The root of the tree this object belongs to. */
	public JetObject getRoot() {
		JetObject o = this;
		while (o.parent instanceof JetObject)
			o = (JetObject) o.parent;
		return o;
	}

	public void setEditable() {
		this.bEditable = true;
	}

	public boolean isEditable() {
		return bEditable;
	}

	/** Called once the object and its properties have been read. */
	public void afterInit() {
		bAfterInited = true;
	}

	public Object getTemplate() {
		return template;
	}

	public void setTemplate(Object template) {
		this.template = template;
	}

	/** Whether an object browser lists this object. */
	public boolean canBeBrowse() {
		return true;
	}

	/**
	 * Builds the naming counts of a root: for each instance prefix, the highest number used by an
	 * instance name of the form prefix + number in the tree.
	 */
	public void createNamingSystemB() {
		if (!(this instanceof JetRootable))
			return;
		Hashtable counts = new Hashtable();
		countNames(this, counts);
		((JetRootable) this).setNamingCount(counts);
	}

	private static void countNames(JetObject o, Hashtable counts) {
		String name = o.getInstName();
		String prefix = o.getInstancePrefix();
		if (name != null && prefix != null && name.startsWith(prefix)) {
			String rest = name.substring(prefix.length());
			int n = -1;
			if (rest.length() == 0)
				n = 0;
			else if (rest.chars().allMatch(Character::isDigit) && rest.length() < 10)
				n = Integer.parseInt(rest);
			if (n >= 0) {
				Integer old = (Integer) counts.get(prefix);
				if (old == null || old.intValue() < n)
					counts.put(prefix, Integer.valueOf(n));
			}
		}
		Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++)
			if (ch.elementAt(i) instanceof JetObject)
				countNames((JetObject) ch.elementAt(i), counts);
	}

	/** Sets the parent without adding this object to the parent's children. */
	public void setParentDirectly(JetContainable parent) {
		this.parent = parent;
	}

	/** The instance name as stored. */
	public String getInstNameDirectly() {
		return instName;
	}

	/** Copies the property values of one object into the properties of the same name of another. */
	public static void copyProperties(JetObject to, JetObject from) {
		from.copyPropertiesTo(to);
	}

	/** Copies the values of this object's properties into those of the same name on another. */
	public void copyPropertiesTo(JetObject to) {
		for (Enumeration e = propertyOrder.elements(); e.hasMoreElements();) {
			JetProperty p = (JetProperty) e.nextElement();
			JetProperty q = to.nameToProperty(p.getName());
			if (q != null)
				q.copyFrom(p);
		}
	}

	/** A copy of this object with its property values, without children and without its name. */
	public JetObject dup() {
		try {
			JetObject copy = getClass().getDeclaredConstructor().newInstance();
			if (bEditable)
				copy.setEditable();
			copyPropertiesTo(copy);
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(getClass().getName(), e);
		}
	}

	/** A deep copy (with children and their property values) keeping the instance names. */
	public JetObject deepDupWithName() {
		return deepDup(true);
	}

	/** A deep copy (with children and their property values), with no instance names. */
	public JetObject deepDup() {
		return deepDup(false);
	}

	private JetObject deepDup(boolean withName) {
		JetObject copy = dup();
		if (withName)
			copy.setInstName(getInstName());
		if (this instanceof JetContainable && copy instanceof JetContainable) {
			Vector ch = getChildren();
			for (int i = 0; i < ch.size(); i++) {
				if (ch.elementAt(i) instanceof JetObject)
					((JetContainable) copy).add(((JetObject) ch.elementAt(i)).deepDup(withName));
			}
		}
		return copy;
	}

	/**
	 * A deep copy made of new instances (the properties keep their defaults), recording each
	 * original and its copy in the two maps.
	 */
	public JetObject deepDupWithoutCopyProperties(Hashtable htOriginal2Copy, Hashtable htCopy2Original,
			boolean copyTemplate, boolean copyInstanceNameProp) {
		JetObject copy;
		try {
			copy = getClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(getClass().getName(), e);
		}
		if (copyInstanceNameProp)
			copy.setInstName(getInstName());
		if (copyTemplate)
			copy.setTemplate(getTemplate());
		htOriginal2Copy.put(this, copy);
		htCopy2Original.put(copy, this);
		if (this instanceof JetContainable && copy instanceof JetContainable) {
			Vector ch = getChildren();
			for (int i = 0; i < ch.size(); i++)
				if (ch.elementAt(i) instanceof JetObject)
					((JetContainable) copy).add(((JetObject) ch.elementAt(i)).deepDupWithoutCopyProperties(
							htOriginal2Copy, htCopy2Original, copyTemplate, copyInstanceNameProp));
		}
		return copy;
	}

	/** Detaches this object and, for a container, all its children. */
	public void fullDestory() {
		if (this instanceof JetContainable) {
			Vector ch = new Vector(getChildren());
			for (int i = 0; i < ch.size(); i++)
				if (ch.elementAt(i) instanceof JetObject)
					((JetObject) ch.elementAt(i)).fullDestory();
			((JetContainable) this).removeAll();
		}
		if (parent != null)
			parent.remove(this);
		parent = null;
	}

	public String toString() {
		return instName != null ? instName : super.toString();
	}
}
