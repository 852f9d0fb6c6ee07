package jet.textobj;

/**
 * Characters of a run on a line. On a justified line it gets a share of the line's spare width
 * ({@link #getExpandWidth()}), spread over its spaces.
 */
public class CharsHolder extends TextHolder
{
	int expandWidth;

	/** The pixels added to the piece's width to justify its line. */
	public int getExpandWidth()
	{
		return expandWidth;
	}
}
