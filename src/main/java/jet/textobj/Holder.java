package jet.textobj;

import guitools.toolkit.Unit;

import java.awt.Rectangle;

/**
 * A part of the layout of a rich text document (page, paragraph, line, tab stretch, text), with
 * its bounds in pixels and its parts as children.
 */
public class Holder
{
	private Holder next;
	private Holder head;
	private Holder tail;
	private Rectangle bounds = new Rectangle();

	/** Adds a part after the last one. */
	public void add(Holder h)
	{
		h.next = null;
		if (head == null)
			head = h;
		else
			tail.next = h;
		tail = h;
	}

	/** The first part, or null. */
	public Holder getHead()
	{
		return head;
	}

	/** The next part of the same holder, or null. */
	public Holder getNext()
	{
		return next;
	}

	/** Drops all parts. */
	public void removeAll()
	{
		head = tail = null;
	}

	/** A copy of the bounds. */
	public Rectangle getBounds()
	{
		return new Rectangle(bounds);
	}

	public void setBounds(Rectangle r)
	{
		bounds = new Rectangle(r);
	}

	public void setBounds(int x, int y, int width, int height)
	{
		bounds = new Rectangle(x, y, width, height);
	}

	/** Twips (1440 to the inch) to screen pixels, rounded. */
	public static int twipToScreen(int twips)
	{
		return Math.round(twips * Unit.getResolution() / 1440f);
	}

	/**
	 * Brings a document to the form the layout reads: a paragraph with no run gets an empty run in
	 * the default character format, so that every paragraph has a first run.
	 */
	public static void versionConvert(RtfDest rtf)
	{
		for (Obj sec = rtf.getHead().getHead(); sec != null; sec = sec.getNext())
			for (Obj par = sec.getHead(); par != null; par = par.getNext())
				if (Obj.firstLeaf(par) == null)
					par.add(ChrObj.newChrObj(null, new jet.util.CharBuf("")));
	}
}
