package jet.rptengine;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A result the engine may cut across pages: each {@link #split} cuts off the part that fits on a
 * page, which {@link #getSplittedComponentInPage} then gives back.
 */
public interface SplittableDSComponent
{
	/** Where the part on the last page split off ended, -1 when the result was never split. */
	int getEndYOfLastPage();

	/** The part of this result on a page; the result itself when it was never split. */
	JRVisiableResult getSplittedComponentInPage(int pageNum) throws JRStopEngineException;

	/**
	 * Cuts off the part of this result that fits on a page.
	 * @param maxYPos the space the page has left, from where the last part ended (from the top
	 *     the first time)
	 * @return where the part cut off ends
	 */
	int split(int pageNum, int maxYPos, boolean bLogicalPage)
		throws UserException, DSException, JRStopEngineException, JRScheduleException;

	/** Keeps a value a page header shows for the page of this result's part. */
	void addHLevelValue(String tName, DbValue hLevelValue);

	/** Keeps a value a page footer shows for the page of this result's part. */
	void addFLevelValue(String tName, DbValue fLevelValue);
}
