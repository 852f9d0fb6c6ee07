package jet.util;

import java.util.Vector;

/**
 * String helpers of the report objects.
 */
public class JStringToolKit {
	/**
	 * Splits the text at each occurrence of the delimiter; empty parts are kept except a last
	 * empty one (so "A;B;" gives A and B). Null or "" gives no parts.
	 */
	public static String[] splitString(String text, String delim) {
		Vector v = new Vector();
		if (text != null && text.length() > 0) {
			int from = 0;
			int at;
			while ((at = text.indexOf(delim, from)) >= 0) {
				v.addElement(text.substring(from, at));
				from = at + delim.length();
			}
			if (from < text.length())
				v.addElement(text.substring(from));
		}
		return (String[]) v.toArray(new String[v.size()]);
	}
}
