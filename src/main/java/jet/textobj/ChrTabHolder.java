package jet.textobj;

/**
 * A tab: the stretch to the next tab stop, filled with the paragraph's leader character ("tl" of
 * the paragraph format) when it has one.
 */
public class ChrTabHolder extends TextHolder
{
	String leader = "";

	/** The leader characters that fill the tab, "" when the tab has no leader. */
	public String getLeaderString()
	{
		return leader;
	}

	/** What the tab prints: its leader characters, or one space when it has none. */
	public String getPrintText()
	{
		return leader.length() > 0 ? leader : " ";
	}
}
