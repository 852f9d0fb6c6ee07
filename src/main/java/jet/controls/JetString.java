package jet.controls;

/** A text property. A property never set holds null. */
public class JetString extends JetProperty {
	protected String value;

	public JetString(JetObject parent, String name) {
		super(parent, name);
	}

	public JetString(JetObject parent, String name, String value) {
		super(parent, name);
		this.value = value;
	}

	public String get() {
		return value;
	}

	public void set(String value) {
		this.value = value;
	}

	/** The value shown in a property editor ("" for none). */
	public String getInspValue() {
		return value == null ? "" : value;
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object value) {
		this.value = value == null ? null : value.toString();
	}
}
