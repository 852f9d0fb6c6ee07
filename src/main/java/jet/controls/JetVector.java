/*
 * Holds the items in one Vector that every method shares. set(String) and setObject read the text
 * form through split, and toUnitString writes it, so each undoes the other. get() and getObject()
 * hand out the live vector, while set(Vector) takes a copy.
 */
package jet.controls;

import java.util.Vector;

/**
 * A list-of-texts property. Its string form joins the items with ',' (a ',' or '\' inside an
 * item is written with a '\' before it).
 */
public class JetVector extends JetProperty {
	protected Vector value = new Vector();

	public JetVector(JetObject parent, String name) {
		super(parent, name);
	}

	/**
	 * The returned vector is the property's own, so changes made to it change the property.
	 */
	public Vector get() {
		return value;
	}

	public void add(String item) {
		value.addElement(item);
	}

	public boolean remove(String item) {
		return value.removeElement(item);
	}

	public void clear() {
		value.removeAllElements();
	}

	public int size() {
		return value.size();
	}

	/** Takes a copy of the given items (null gives an empty list). */
	public void set(Vector items) {
		value = items == null ? new Vector() : new Vector(items);
	}

	public void set(String s) {
		value = split(s);
	}

	public String[] toStringArray() {
		String[] a = new String[value.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = value.elementAt(i) == null ? null : value.elementAt(i).toString();
		return a;
	}

	public String toUnitString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.size(); i++) {
			if (i > 0)
				sb.append(',');
			String item = String.valueOf(value.elementAt(i));
			for (int j = 0; j < item.length(); j++) {
				char c = item.charAt(j);
				if (c == ',' || c == '\\')
					sb.append('\\');
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A '\' takes the next character as it is, and each unescaped ',' ends an item. For example
	 * "a\,b,c" gives ["a,b", "c"] and "x," gives ["x", ""]. A '\' as the very last character is
	 * kept, because no character follows it. Null or "" gives an empty list.
	 */
	static Vector split(String s) {
		Vector v = new Vector();
		if (s == null || s.length() == 0)
			return v;
		StringBuffer cur = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length())
				cur.append(s.charAt(++i));
			else if (c == ',') {
				v.addElement(cur.toString());
				cur.setLength(0);
			} else
				cur.append(c);
		}
		v.addElement(cur.toString());
		return v;
	}

	public Object getObject() {
		return value;
	}

	/**
	 * A Vector is copied through set(Vector), and any other object is parsed from its toString()
	 * text.
	 */
	public void setObject(Object o) {
		if (o instanceof Vector)
			set((Vector) o);
		else
			set(o == null ? null : o.toString());
	}
}
