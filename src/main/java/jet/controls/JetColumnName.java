package jet.controls;

/** A text property that names a data column. */
public class JetColumnName extends JetString implements JetColumnable {
	public JetColumnName(JetObject parent, String name) {
		super(parent, name);
	}

	public JetColumnName(JetObject parent, String name, String value) {
		super(parent, name, value);
	}
}
