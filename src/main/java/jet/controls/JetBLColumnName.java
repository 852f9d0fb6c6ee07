package jet.controls;

/** A text property that names a business-logic column. */
public class JetBLColumnName extends JetColumnName implements JetBLColumnable {
	public JetBLColumnName(JetObject parent, String name) {
		super(parent, name);
	}

	public JetBLColumnName(JetObject parent, String name, String value) {
		super(parent, name, value);
	}
}
