package jet.textobj;

import java.util.Vector;

/**
 * A rich text document: its font and colour tables, which the objects of the document refer to
 * by index.
 */
public class RtfDest
{
	private Vector fonts = new Vector();
	private Vector colors = new Vector();

	/** The index of a font name in the font table, entering it if it is new. */
	public int getFontIndex(String name)
	{
		return indexIn(fonts, name);
	}

	/** The font name of the given index, or null. */
	public String getFontName(int index)
	{
		return index >= 0 && index < fonts.size() ? (String)fonts.elementAt(index) : null;
	}

	/** The index of a colour in the colour table, entering it if it is new. */
	public int getColorIndex(String color)
	{
		return indexIn(colors, color);
	}

	/** The colour of the given index, or null. */
	public String getColorName(int index)
	{
		return index >= 0 && index < colors.size() ? (String)colors.elementAt(index) : null;
	}

	private static int indexIn(Vector table, String s)
	{
		int i = table.indexOf(s);
		if (i < 0) {
			table.addElement(s);
			i = table.size() - 1;
		}
		return i;
	}
}
