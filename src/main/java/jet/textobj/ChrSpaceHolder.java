package jet.textobj;

/** Spaces of a run standing alone on a line, or the place of an empty paragraph. */
public class ChrSpaceHolder extends TextHolder
{
	int expandWidth;

	/** The pixels added to the piece's width to justify its line. */
	public int getExpandWidth()
	{
		return expandWidth;
	}
}
