package jet.controls;

/** A text property that names a data column. */
public class JetColumnName extends JetString implements JetColumnable {
	public JetColumnName(JetObject parent, String name) {
		super(parent, name);
	}

	public JetColumnName(JetObject parent, String name, String value) {
		super(parent, name, value);
	}

	/** The column's name without what qualifies it (the part after the last '.'). */
	public String getDispName() {
		String v = get();
		return v == null ? null : v.substring(v.lastIndexOf('.') + 1);
	}
}
