package jet.controls;

/**
 * A property that refers to another object of the same template. The template readers set
 * the target either directly or by its instance name, which is looked up in the tree.
 */
public class JetReference extends JetProperty {
	private JetObject reference;
	private String referenceName;

	public JetReference(JetObject parent, String name) {
		super(parent, name);
	}

	/** The target; one known by name only (as in a copy of the tree) is looked up on first use. */
	public JetObject getReference() {
		if (reference == null && referenceName != null && parent != null)
			setInstanceName(referenceName);
		return reference;
	}

	public void setReference(JetObject target) {
		reference = target;
		referenceName = target == null ? null : target.getInstName();
	}

	/** Same as {@link #setReference(JetObject)}. */
	public void setObject(Object target) {
		if (target == null || target instanceof JetObject)
			setReference((JetObject) target);
		else
			set(target.toString());
	}

	public Object getObject() {
		return getReference();
	}

	/** The instance name of the target (also when it has not been found yet). */
	public String getReferenceName() {
		return referenceName;
	}

	/**
	 * Looks the instance name up in the tree of this property's owner; returns false when no
	 * object there has that name.
	 */
	public boolean setInstanceName(String instName) {
		referenceName = instName;
		JetObject root = parent == null ? null : parent.getRoot();
		JetObject found = root == null ? null : find(root, instName);
		reference = found;
		return found != null;
	}

	private static JetObject find(JetObject o, String instName) {
		if (instName.equals(o.getInstName()))
			return o;
		java.util.Vector ch = o.getChildren();
		for (int i = 0; i < ch.size(); i++) {
			if (ch.elementAt(i) instanceof JetObject) {
				JetObject f = find((JetObject) ch.elementAt(i), instName);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Keeps the target's instance name; the target is found by {@link #setInstanceName(String)}. */
	public void set(String instName) {
		reference = null;
		referenceName = (instName == null || instName.length() == 0 || instName.equals("null")) ? null : instName;
		if (referenceName != null && parent != null)
			setInstanceName(referenceName);
	}

	public String toUnitString() {
		return referenceName;
	}
}
