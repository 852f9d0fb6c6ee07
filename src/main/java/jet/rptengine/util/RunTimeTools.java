package jet.rptengine.util;

/**
 * Helpers the creators share at layout time.
 */
public class RunTimeTools
{
	/**
	 * Covers the characters a one-line entry (such as a table-of-contents node) cannot show: each
	 * line break or tab becomes a space. Null stays null.
	 */
	public static String cover(String value)
	{
		if (value == null)
			return null;
		return value.replace("\r\n", " ").replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
	}
}
