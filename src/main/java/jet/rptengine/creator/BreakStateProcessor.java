package jet.rptengine.creator;

import jet.datastream.JRVisiableResult;
import jet.rptengine.layoutManager.LayoutManager;

/**
 * What a layout manager does with a child creator after it has laid out a part: its result is
 * placed, a creator that has more to lay out is kept to be continued on the next page (and the
 * page ends), one that has finished is let go.
 */
public class BreakStateProcessor
{
	/**
	 * Places the result (when there is one) and keeps or lets go the creator by its state code.
	 * @return true when the page ends here (the creator has more, or its result does not fit),
	 * false when layout goes on with the next child
	 */
	public static boolean dealWithStateCode(JRVisiableResult result, AbstractCreator creator,
		LayoutManager manager, boolean lastPass)
	{
		boolean placed = result == null || manager.add(result);
		if (creator.getStateCode() == 0 && placed) {
			manager.removeChildCreator(creator);
			return false;
		}
		manager.addChildCreator(creator);
		return true;
	}

	/**
	 * The creator got no space on this page: it is kept to be continued on the next one, and a
	 * result it gave is placed when it fits.
	 */
	public static void dealWithBreakedCode(JRVisiableResult result, AbstractCreator creator,
		LayoutManager manager)
	{
		if (result != null)
			manager.add(result);
		manager.addChildCreator(creator);
	}
}
