package jet.rptengine.layoutManager;

import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.exception.UserException;
import jet.datastream.DSContainer;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakStateProcessor;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Lays out the children of a section that take space of their own (sub-reports, tables and the
 * like), in order, each by a creator of its own, into the section's flow layout manager; a child
 * that does not fit on the page is continued on the next one.
 */
public class SectionABSCompManager
{
	private LayoutManager layoutManager;
	private final ArrayList unprocessed = new ArrayList();
	private boolean iterateLastTime;
	private boolean moveDownWholly;

	/** The flow layout manager of the section the children go into. */
	public void setLayoutManager(LayoutManager manager)
	{
		this.layoutManager = manager;
	}

	/** Starts again with no child to lay out. */
	public void init()
	{
		unprocessed.clear();
	}

	/** The children to lay out, in order (templates). */
	public void setUnprocessedChildren(List children)
	{
		unprocessed.clear();
		unprocessed.addAll(children);
	}

	public ArrayList getUnProcessedABSComps()
	{
		return unprocessed;
	}

	/** Every child has been taken to be laid out. */
	public boolean isFinished()
	{
		return unprocessed.isEmpty();
	}

	/** The children are laid out for the last time (their creators are told so). */
	public void setIterateLastTime(boolean last)
	{
		this.iterateLastTime = last;
	}

	/**
	 * The section's previous pass had an update area: its children go down as a block. Children
	 * here always go on in order, so a child that does not fit takes the ones after it along.
	 */
	public void setMoveDownWholly(boolean wholly)
	{
		this.moveDownWholly = wholly;
	}

	/**
	 * Lays out the child creators that broke on the last page, then the children not yet laid
	 * out, each below the ones before it.
	 * @return true when the page is full and layout goes on on the next page
	 */
	public boolean layout(ExecuteEnv env, boolean lastPass)
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		BasicFlowLayoutManager flow = (BasicFlowLayoutManager)layoutManager;
		if (flow.processChildCreator())
			return true;
		while (!unprocessed.isEmpty()) {
			JRObjectTemplate child = (JRObjectTemplate)unprocessed.get(0);
			AbstractCreator creator = CreatorFactory.getCreator(child, env);
			creator.init(flow);
			creator.setIterateLastTime(iterateLastTime);
			if (creator instanceof ContainerCreator) {
				int[] position = flow.getContainerPosition(child);
				if (position == null)
					return true;
				creator.layoutManager.setAvailableSpace(position[0], position[1], position[2], position[3]);
			}
			unprocessed.remove(0);
			if (BreakStateProcessor.dealWithStateCode(creator.doLayout(lastPass), creator, flow, lastPass))
				return true;
		}
		return false;
	}

	/** Adds a child to lay out, after the others. */
	public void add(JRObjectTemplate child)
	{
		unprocessed.add(child);
	}

	/** Adds children to lay out, after the others. */
	public void add(ArrayList children)
	{
		unprocessed.addAll(children);
	}

	/** The objects inside the paragraph, at any depth, that are placed at absolute positions. */
	public ArrayList getABSPosterity(Paragraph paragraph)
	{
		ArrayList found = new ArrayList();
		collectAbsolute(paragraph.getChildren(), found);
		return found;
	}

	private static void collectAbsolute(List children, ArrayList found)
	{
		for (int i = 0; i < children.size(); i++) {
			if (!(children.get(i) instanceof JRObjectTemplate))
				continue;
			JRObjectTemplate child = (JRObjectTemplate)children.get(i);
			if (FlowPropertyProcessor.isAbsolute(child))
				found.add(child);
			collectAbsolute(child.getChildren(), found);
		}
	}

	/**
	 * Lays out every child at its own place (its template's x and y, a container in its
	 * template's box) into the result; none is left to lay out.
	 */
	public void placeAbsolute(ExecuteEnv env, DSContainer into, boolean lastPass)
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		while (!unprocessed.isEmpty()) {
			JRObjectTemplate child = (JRObjectTemplate)unprocessed.remove(0);
			AbstractCreator creator = CreatorFactory.getCreator(child, env);
			creator.init(layoutManager);
			if (creator instanceof ContainerCreator)
				creator.layoutManager.setAvailableSpace(child.x.getUnit(), child.y.getUnit(), child.width.getUnit(), child.height.getUnit());
			JRVisiableResult result = creator.doLayout(lastPass);
			if (result == null || into == null)
				continue;
			result.setX(child.x.getUnit());
			result.setY(child.y.getUnit());
			into.add(result);
		}
	}
}
