package jet.security;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The pages of a laid-out report each user group (AUL) may see: a sorted list of page numbers
 * under each AUL name.
 */
public class PageACL
{
	private final Hashtable pages = new Hashtable();

	/** The pages of the AUL, null when it has no entry. */
	public int[] get(String aul)
	{
		return (int[])pages.get(aul);
	}

	/** Gives the AUL the pages, in place of any it had. */
	public void put(String aul, int[] aulPages)
	{
		pages.put(aul, aulPages);
	}

	public String toString()
	{
		StringBuffer b = new StringBuffer("{");
		for (Enumeration e = pages.keys(); e.hasMoreElements();) {
			String aul = (String)e.nextElement();
			b.append(aul).append('=').append(java.util.Arrays.toString(get(aul)));
			if (e.hasMoreElements())
				b.append(", ");
		}
		return b.append('}').toString();
	}
}
