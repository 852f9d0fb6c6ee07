package jet.controls;

import java.util.Vector;

/**
 * A number property. It keeps whole numbers exactly (int or long) and real numbers as doubles;
 * {@link #get()} and {@link #intValue()} give the value as an int.
 */
public class JetNumber extends JetProperty implements Integerable {
	protected Number value = Integer.valueOf(0);

	public JetNumber(JetObject parent, String name) {
		super(parent, name);
	}

	public JetNumber(JetObject parent, String name, int value) {
		super(parent, name);
		this.value = Integer.valueOf(value);
	}

	public int get() {
		return value.intValue();
	}

	public int intValue() {
		return value.intValue();
	}

	/** The key of the current choice: the value itself. */
	public int getCurKey() {
		return intValue();
	}

	public long longValue() {
		return value.longValue();
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public float floatValue() {
		return value.floatValue();
	}

	public void set(int v) {
		value = Integer.valueOf(v);
	}

	public void set(long v) {
		value = Long.valueOf(v);
	}

	public void set(float v) {
		value = Double.valueOf(v);
	}

	public void set(double v) {
		value = Double.valueOf(v);
	}

	public void setInt(int v) {
		set(v);
	}

	/** Reads a whole or real number; null or "" gives 0. */
	public void set(String s) {
		value = parse(s);
	}

	static Number parse(String s) {
		if (s == null || s.trim().length() == 0)
			return Integer.valueOf(0);
		s = s.trim();
		try {
			long l = Long.parseLong(s);
			if (l == (int) l)
				return Integer.valueOf((int) l);
			return Long.valueOf(l);
		} catch (NumberFormatException e) {
			return Double.valueOf(s);
		}
	}

	public Object getObject() {
		return value;
	}

	public void setObject(Object o) {
		if (o instanceof Number)
			value = (Number) o;
		else
			set(o == null ? null : o.toString());
	}

	/** Offers the given values in a choice editor. */
	public void setPropertyChoice(Vector choices) {
		super.setPropertyChoice(choices);
	}
}
