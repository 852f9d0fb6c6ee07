package jet.controls;

/** A text property for long texts (edited in a text area). */
public class JetBigString extends JetString {
	public JetBigString(JetObject parent, String name) {
		super(parent, name);
	}

	public JetBigString(JetObject parent, String name, String value) {
		super(parent, name, value);
	}
}
