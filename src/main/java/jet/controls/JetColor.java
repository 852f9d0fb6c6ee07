package jet.controls;

import java.awt.Color;

/**
 * A color property. Its string form is the RGB value as a decimal number ("#RRGGBB" is read
 * too); "", "null" and "Transparent" read as no color.
 */
public class JetColor extends JetProperty implements Integerable {
	private Color value;
	private final boolean nullable;

	public JetColor(JetObject parent, String name) {
		this(parent, name, null, false);
	}

	public JetColor(JetObject parent, String name, Color value) {
		this(parent, name, value, false);
	}

	/** @param nullable whether the property may hold no color */
	public JetColor(JetObject parent, String name, Color value, boolean nullable) {
		super(parent, name);
		this.value = value;
		this.nullable = nullable;
	}

	public Color get() {
		return value;
	}

	public void set(Color c) {
		value = c;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setInt(int rgb) {
		value = new Color(rgb);
	}

	public void set(String s) {
		if (s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("null") || s.trim().equalsIgnoreCase("Transparent")) {
			value = null;
			return;
		}
		s = s.trim();
		value = s.startsWith("#") ? new Color(Integer.parseInt(s.substring(1), 16)) : new Color((int) Long.parseLong(s));
	}

	public String toUnitString() {
		return value == null ? "" : String.valueOf(value.getRGB() & 0xFFFFFF);
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object o) {
		if (o == null || o instanceof Color)
			value = (Color) o;
		else
			set(o.toString());
	}
}
