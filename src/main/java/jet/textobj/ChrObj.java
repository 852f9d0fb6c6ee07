package jet.textobj;

import jet.util.CharBuf;

/**
 * A run of characters of a rich text document with its character format (the nested object
 * "chrfmt": font "f", size "fs" in points, bold "b", italic "i", "strike", underline "ul",
 * fore and back colours "cf" and "cb").
 */
public class ChrObj extends Obj
{
	private CharBuf chars;

	/**
	 * Makes a run of the given characters.
	 * @param format the character format to copy, or null for the default one (12 points, no
	 * style, no font or colours)
	 */
	public static ChrObj newChrObj(Obj format, CharBuf chars)
	{
		ChrObj c = new ChrObj();
		c.chars = chars;
		Obj fmt;
		if (format != null) {
			fmt = format.copy();
		} else {
			fmt = new Obj();
			String[][] defaults = { { "f", "" }, { "fs", "12" }, { "b", "0" }, { "i", "0" },
				{ "strike", "0" }, { "ul", "0" }, { "cf", "" }, { "cb", "" } };
			for (int i = 0; i < defaults.length; i++)
				fmt.values.put(defaults[i][0], defaults[i][1]);
		}
		c.values.put("chrfmt", fmt);
		return c;
	}

	/** The characters of the run. */
	public CharBuf getChars()
	{
		return chars;
	}

	/** The characters of the run (a picture run has none). */
	public CharBuf getText()
	{
		return chars != null ? chars : new CharBuf("");
	}

	protected boolean isLeaf()
	{
		return true;
	}

	public Obj copy()
	{
		ChrObj c = new ChrObj();
		c.chars = chars;
		copyValuesTo(c);
		return c;
	}
}
