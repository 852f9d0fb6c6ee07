package jet.textobj;

/**
 * The layout of a piece of a line: the object it shows ({@link #chr}), the piece of its
 * characters (from {@link #startPos}, {@link #chrSize} long), and where its base line, underline
 * and strike line lie (pixels from its top) and how thick they are.
 */
public class TextHolder extends Holder
{
	/** The object shown: a run, a keyword or a paragraph (for an empty one). */
	public Obj chr;
	/** The first character of the run shown. */
	public int startPos;
	/** The number of characters shown. */
	public int chrSize;

	int baseline;
	int underlineWidth;
	int strikeline;
	int strikelineWidth;
	boolean struck;

	public int getBaseline()
	{
		return baseline;
	}

	/** The thickness of the underline; 0 when the piece is not underlined. */
	public int getUnderlineWidth()
	{
		return underlineWidth;
	}

	/** Where a strike line through this piece lies. */
	public int getStrikeline()
	{
		return strikeline;
	}

	/** Where the strike line lies when the piece itself is struck through, else 0. */
	public int getSelfStrikeline()
	{
		return struck ? strikeline : 0;
	}

	/** The thickness of the strike line; 0 when the piece is not struck through. */
	public int getStrikelineWidth()
	{
		return strikelineWidth;
	}
}
