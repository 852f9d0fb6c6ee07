package jet.textobj;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An element of a rich text document with named properties. A property is addressed by a dotted
 * path ("chrfmt.fs": the font size of the character format); a value is either text or a nested
 * object. Font and colour properties ("f", "cf", "cb") are kept as indexes into the document's
 * tables when a document is given, and read back as names.
 */
public class Obj
{
	/** Values by name: String or Obj. */
	protected Hashtable values = new Hashtable();

	/** Whether the property of the given path exists on this object. */
	public boolean hasProp(String path)
	{
		return lookup(path) != null;
	}

	/** The nested object of the given path, or null. */
	public Obj getObjValue(String path)
	{
		Object v = lookup(path);
		return v instanceof Obj ? (Obj)v : null;
	}

	/**
	 * The text value of the given path, or null when there is none; a font or colour kept as an
	 * index into rtf's tables comes back as its name.
	 */
	public String getPropValue(String path, RtfDest rtf)
	{
		Object v = lookup(path);
		if (!(v instanceof String))
			return null;
		String s = (String)v;
		if (rtf != null && s.length() > 0) {
			String key = lastName(path);
			if (key.equals("f"))
				return rtf.getFontName(Integer.parseInt(s));
			if (key.equals("cf") || key.equals("cb"))
				return rtf.getColorName(Integer.parseInt(s));
		}
		return s;
	}

	/** The value of the given path as a whole number (a decimal is cut); 0 when there is none. */
	public int getIntValue(String path)
	{
		Object v = lookup(path);
		if (!(v instanceof String) || ((String)v).length() == 0)
			return 0;
		return (int)Double.parseDouble((String)v);
	}

	/**
	 * Sets the text value of the given path, making the nested objects on the way; a font or
	 * colour name is entered into rtf's tables and kept as its index.
	 */
	public void setPropValue(String path, String value, RtfDest rtf)
	{
		Obj o = this;
		int dot;
		while ((dot = path.indexOf('.')) >= 0) {
			String name = path.substring(0, dot);
			Object v = o.values.get(name);
			if (!(v instanceof Obj)) {
				v = new Obj();
				o.values.put(name, v);
			}
			o = (Obj)v;
			path = path.substring(dot + 1);
		}
		if (rtf != null && value.length() > 0) {
			if (path.equals("f"))
				value = Integer.toString(rtf.getFontIndex(value));
			else if (path.equals("cf") || path.equals("cb"))
				value = Integer.toString(rtf.getColorIndex(value));
		}
		o.values.put(path, value);
	}

	/** A copy of this object and its nested objects. */
	public Obj copy()
	{
		Obj c = new Obj();
		copyValuesTo(c);
		return c;
	}

	protected void copyValuesTo(Obj c)
	{
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			Object v = values.get(k);
			c.values.put(k, v instanceof Obj ? ((Obj)v).copy() : v);
		}
	}

	private Object lookup(String path)
	{
		Obj o = this;
		int dot;
		while ((dot = path.indexOf('.')) >= 0) {
			Object v = o.values.get(path.substring(0, dot));
			if (!(v instanceof Obj))
				return null;
			o = (Obj)v;
			path = path.substring(dot + 1);
		}
		return o.values.get(path);
	}

	private static String lastName(String path)
	{
		return path.substring(path.lastIndexOf('.') + 1);
	}
}
