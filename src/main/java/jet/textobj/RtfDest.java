package jet.textobj;

import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * A rich text document: its root object (document, sections, paragraphs, runs), its font and
 * colour tables, which the objects of the document refer to by index, and the resolution it is
 * laid out at.
 */
public class RtfDest
{
	private Vector fonts = new Vector();
	private Vector colors = new Vector();
	private final DocObj head = new DocObj();
	private int resolution = 96;

	/** The context the characters of the document are measured in. */
	public FontRenderContext chrMtrcTmpl = new FontRenderContext(null, true, true);

	/** The document's root object. */
	public DocObj getHead()
	{
		return head;
	}

	/** The field destinations of the document, in document order. */
	public Vector getFldDests()
	{
		Vector v = new Vector();
		collect(head, v);
		return v;
	}

	private static void collect(Obj o, Vector v)
	{
		for (Obj c = o.getHead(); c != null; c = c.getNext()) {
			if (c instanceof FieldDest)
				v.addElement(c);
			else
				collect(c, v);
		}
	}

	/** The resolution the document is laid out at, in pixels per inch. */
	public int getResolution()
	{
		return resolution;
	}

	public void setResolution(int resolution)
	{
		this.resolution = resolution;
	}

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
