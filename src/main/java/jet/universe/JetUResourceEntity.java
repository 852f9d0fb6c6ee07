package jet.universe;

import java.sql.Types;
import java.util.Vector;

import jet.connect.DbColDesc;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * Base of every object of a catalog (universe): a named resource that may hold child resources.
 * Names are matched ignoring case.
 */
public class JetUResourceEntity extends JetUDBTreeNode implements JetContainable {

	/** The resource name. */
	public JetString name = new JetString(this, "Name");

	/** The SQL type of the values the resource gives (a java.sql.Types code). */
	public JetNumber sqlType = new JetNumber(this, "SqlType", Types.VARCHAR);
	public JetNumber precision = new JetNumber(this, "Precision");
	public JetNumber scale = new JetNumber(this, "Scale");
	/** java.sql.ResultSetMetaData's nullability code; nullable by default. */
	public JetNumber nullable = new JetNumber(this, "Nullable", 1);

	protected Vector children = new Vector();

	public JetUResourceEntity() {
	}

	public JetUResourceEntity(String resourceName) {
		name.set(resourceName);
	}

	public String getResourceName() {
		return name.get();
	}

	public String getResourceNameInUpperCase() {
		String n = name.get();
		return n == null ? null : n.toUpperCase();
	}

	public int getSqlType() {
		return sqlType.intValue();
	}

	public int getPrecision() {
		return precision.intValue();
	}

	public int getScale() {
		return scale.intValue();
	}

	public int getNullable() {
		return nullable.intValue();
	}

	/** The resource described as a column: name, SQL type, precision, scale, nullability. */
	public DbColDesc getColDesc() {
		return new DbColDesc(getResourceName(), getSqlType(), getPrecision(), getScale(), getNullable());
	}

	/** The database (data source) this resource belongs to, or null. */
	public JetUDatabase getDatabase() {
		JetContainable p = getParent();
		while (p != null && !(p instanceof JetUDatabase))
			p = p.getParent();
		return (JetUDatabase) p;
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

	/** The children that are instances of type, in order. */
	protected Vector childrenOf(Class type) {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (type.isInstance(children.elementAt(i)))
				v.addElement(children.elementAt(i));
		return v;
	}

	/** The first child of type whose resource name equals resourceName ignoring case, or null. */
	protected JetUResourceEntity childByName(Class type, String resourceName) {
		if (resourceName == null)
			return null;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (type.isInstance(o) && resourceName.equalsIgnoreCase(((JetUResourceEntity) o).getResourceName()))
				return (JetUResourceEntity) o;
		}
		return null;
	}
}
