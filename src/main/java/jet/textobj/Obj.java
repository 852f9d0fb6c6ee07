package jet.textobj;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.util.CharBuf;
import jet.util.HashVector;

/**
 * An element of a rich text document with named properties. A property is addressed by a dotted
 * path ("chrfmt.fs": the font size of the character format); a value is either text or a nested
 * object. Font and colour properties ("f", "cf", "cb") are kept as indexes into the document's
 * tables when a document is given, and read back as names. The objects of a document form a tree
 * (document, sections, paragraphs, runs); its leaves are the runs and keywords.
 */
public class Obj
{
	/** Values by name: String or Obj. */
	protected Hashtable values = new Hashtable();

	Obj parent;
	Obj next;
	private Obj head;
	private Obj tail;

	/** Adds a child after the last one. */
	public void add(Obj child)
	{
		child.parent = this;
		child.next = null;
		if (head == null)
			head = child;
		else
			tail.next = child;
		tail = child;
	}

	/** The first child, or null. */
	public Obj getHead()
	{
		return head;
	}

	/** The next child of the same parent, or null. */
	public Obj getNext()
	{
		return next;
	}

	public Obj getParent()
	{
		return parent;
	}

	/** Whether this object is a leaf of the document (a run or a keyword). */
	protected boolean isLeaf()
	{
		return false;
	}

	/** The first leaf at or under o, or null. */
	static Obj firstLeaf(Obj o)
	{
		if (o.isLeaf())
			return o;
		for (Obj c = o.getHead(); c != null; c = c.getNext()) {
			Obj l = firstLeaf(c);
			if (l != null)
				return l;
		}
		return null;
	}

	/** The leaf that follows this object in document order, across paragraphs, or null. */
	public Obj getNextLeaf()
	{
		for (Obj o = this; o != null; o = o.parent)
			for (Obj s = o.getNext(); s != null; s = s.getNext()) {
				Obj l = firstLeaf(s);
				if (l != null)
					return l;
			}
		return null;
	}

	/** The field destination this object is part of (its nearest such ancestor), or null. */
	public FieldDest getFldOwner()
	{
		for (Obj o = parent; o != null; o = o.parent)
			if (o instanceof FieldDest)
				return (FieldDest)o;
		return null;
	}

	/** The text of the runs at or under this object, joined. */
	public CharBuf getText()
	{
		StringBuffer sb = new StringBuffer();
		for (Obj l = firstLeaf(this); l != null && l.isUnder(this); l = l.getNextLeaf())
			if (l instanceof ChrObj)
				sb.append(l.getText());
		return new CharBuf(sb.toString());
	}

	/** Whether this object is o or lies under it. */
	boolean isUnder(Obj o)
	{
		for (Obj p = this; p != null; p = p.parent)
			if (p == o)
				return true;
		return false;
	}

	/** Same as {@link #hasProp(String)}. */
	public boolean hasValue(String path)
	{
		return hasProp(path);
	}

	/** Whether the flag of the given path is on: it is there and neither "0" nor "false". */
	public boolean getBooleanValue(String path)
	{
		Object v = lookup(path);
		return v instanceof String && !((String)v).equals("0") && !((String)v).equalsIgnoreCase("false");
	}

	/** The value of the given path as kept (text or nested object), or null. */
	public Object getProp(String path)
	{
		return lookup(path);
	}

	/** A value got by {@link #getProp(String)} as a nested object, or null when it is none. */
	public Obj getObjValue(Object prop)
	{
		return prop instanceof Obj ? (Obj)prop : null;
	}

	/**
	 * The value of the given path: a number as an Integer (a decimal is cut), other text as it is,
	 * a nested object as it is; null when there is none or it is empty.
	 */
	public Object getPropValue(String path)
	{
		return valueOf(lookup(path));
	}

	private static Object valueOf(Object v)
	{
		if ("".equals(v))
			return null;
		if (v instanceof String) {
			try {
				return Integer.valueOf((int)Double.parseDouble((String)v));
			} catch (NumberFormatException e) {
				return v;
			}
		}
		return v;
	}

	/** The text values of this object by name (numbers as Integers), for a result to keep. */
	public HashVector getTextObjProps()
	{
		HashVector hv = new HashVector();
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			if (values.get(k) instanceof String)
				hv.put(k, valueOf(values.get(k)));
		}
		return hv;
	}

	/** Whether o is a tab keyword. */
	public static boolean isTab(Obj o)
	{
		return o instanceof KwdObj && ((KwdObj)o).isKwd(KwdObj.TAB);
	}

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
