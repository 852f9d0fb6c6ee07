/*
 * Keeps a byte array for a template object; set(String) and toUnitString decode and encode Base64,
 * and the other setters store the given array itself without copying it.
 */
package jet.controls;

import java.util.Base64;

/** A byte-array property; its string form is Base64. */
public class JetBytes extends JetProperty implements BytedProperty {
	private byte[] value;

	public JetBytes(JetObject parent, String name) {
		super(parent, name);
	}

	public byte[] get() {
		return value;
	}

	public void set(byte[] b) {
		value = b;
	}

	public void setByteArray(byte[] b) {
		value = b;
	}

	public byte[] getByteArray() {
		return value;
	}

	public void set(String s) {
		// Null or empty text stores null; other text is trimmed, and malformed Base64 makes the
		// decoder throw IllegalArgumentException.
		value = (s == null || s.length() == 0) ? null : Base64.getDecoder().decode(s.trim());
	}

	public String toUnitString() {
		return value == null ? "" : Base64.getEncoder().encodeToString(value);
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object o) {
		if (o == null || o instanceof byte[])
			value = (byte[]) o;
		else
			set(o.toString());
	}
}
