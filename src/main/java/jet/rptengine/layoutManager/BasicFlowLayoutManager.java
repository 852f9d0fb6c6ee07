package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakStateProcessor;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A layout manager that flows its children down the space it is given: a container child gets
 * the rest of the space below the results placed so far, and the child creators that broke on
 * the last page are continued first on the next one.
 */
public class BasicFlowLayoutManager extends LayoutManager
{
	/** Starts laying out the children of a template in the environment: no child creator is left from before. */
	public void init(JRObjectTemplate template, ExecuteEnv env)
	{
		setEnv(env);
		finish();
		currentComp = null;
	}

	/**
	 * Where a container child of the template goes: {x, y, width, height}, at the template's x
	 * and width, below the results placed so far and as high as the height left; null when no
	 * height is left.
	 */
	public int[] getContainerPosition(JRObjectTemplate child)
	{
		int left = spaceManager.getRemainHeight();
		if (left <= 0)
			return null;
		return new int[] { child.x.getUnit(), spaceManager.getFlowPosition(), child.width.getUnit(), left };
	}

	/**
	 * Continues, in order, the child creators that broke on the last page, each in the space left
	 * below the results placed so far.
	 * @return true when one of them broke again (the page is full), false when all have finished
	 */
	public boolean processChildCreator()
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		Vector creators = new Vector();
		for (int i = 0; i < getChildCreatorCount(); i++)
			creators.addElement(getChildCreator(i));
		for (int i = 0; i < creators.size(); i++) {
			AbstractCreator creator = (AbstractCreator)creators.elementAt(i);
			int[] position = getContainerPosition(creator.getTemplate());
			if (position == null)
				return true;
			creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);
			JRVisiableResult result = creator.doLayout(false);
			if (BreakStateProcessor.dealWithStateCode(result, creator, this, false))
				return true;
		}
		return false;
	}
}
