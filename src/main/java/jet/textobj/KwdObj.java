package jet.textobj;

/**
 * A keyword of a rich text document that stands in the text by itself (a tab, for one), known by
 * its code.
 */
public class KwdObj extends Obj
{
	/** The code of the tab keyword. */
	public static final int TAB = 895;

	private final int code;

	public KwdObj(int code)
	{
		this.code = code;
	}

	/** Whether this is the keyword of the given code. */
	public boolean isKwd(int code)
	{
		return this.code == code;
	}

	protected boolean isLeaf()
	{
		return true;
	}
}
