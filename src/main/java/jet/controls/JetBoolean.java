package jet.controls;

/** A true/false property; its string form is "true" or "false". */
public class JetBoolean extends JetProperty implements Integerable {
	protected boolean value;

	public JetBoolean(JetObject parent, String name) {
		super(parent, name);
	}

	public JetBoolean(JetObject parent, String name, boolean value) {
		super(parent, name);
		this.value = value;
	}

	public boolean get() {
		return value;
	}

	/** The value as a Boolean. */
	public Boolean getValue() {
		return Boolean.valueOf(value);
	}

	public boolean booleanValue() {
		return value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	/** "true" (any case) or "1" give true; anything else false. */
	public void set(String value) {
		this.value = value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
	}

	/** Non-zero is true. */
	public void setInt(int value) {
		this.value = value != 0;
	}

	public Object getObject() {
		return Boolean.valueOf(value);
	}

	public void setObject(Object value) {
		if (value instanceof Boolean)
			this.value = ((Boolean) value).booleanValue();
		else
			set(value == null ? null : value.toString());
	}
}
