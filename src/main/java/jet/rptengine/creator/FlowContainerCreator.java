package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A container creator whose children flow down its result through its layout manager's abs
 * manager (see {@link jet.rptengine.layoutManager.SectionABSCompManager}).
 */
public abstract class FlowContainerCreator extends ContainerCreator
{
	/**
	 * Lays out the children that take space of their own into the layout manager's result. The
	 * state code is 3 when the page filled up before they all were laid out, else 0.
	 * @return the layout manager's result, null when the container has no such children (no
	 *     layout manager of its own)
	 */
	public JRVisiableResult doLayout(boolean lastPass)
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		if (layoutManager == null || layoutManager.absManager == null) {
			stateCode = 0;
			return null;
		}
		boolean full = layoutManager.absManager.layout(env, lastPass);
		stateCode = full ? 3 : 0;
		if (full)
			layoutManager.breaking(lastPass);
		return layoutManager.currentResult;
	}
}
