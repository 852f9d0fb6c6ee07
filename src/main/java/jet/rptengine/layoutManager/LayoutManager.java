package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.report.JRObjectTemplate;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;

/**
 * Places the results of a creator's children into the creator's result, from the top of the space
 * it is given: a result that fits is added below the ones before it, one that does not tells the
 * creator to break (go on on the next page). Child creators that broke are kept to be continued
 * first on the next page.
 */
public class LayoutManager
{
	/** The result the children go into. */
	public DSContainer currentResult;
	/** A result carried over to the next pass, null when there is none. */
	public JRVisiableResult currentComp;
	/** The node of the table of contents the children's nodes go under, null when none. */
	public TOCNode currentNode;
	/** The space the results go into. */
	public SpaceManager spaceManager = new SpaceManager();
	/** Lays out the children of a section that take space of their own, null when there are none. */
	public SectionABSCompManager absManager;

	protected ExecuteEnv env;
	protected JRecord currentRecord;
	private Group groupTree;
	private LayoutManager parentManager;
	protected boolean embeded;
	protected boolean suppressEmpty;
	private final Vector childCreators = new Vector();

	public void setEnv(ExecuteEnv env)
	{
		this.env = env;
	}

	/** The environment of the layout. */
	public ExecuteEnv getEnv()
	{
		return env;
	}

	/** The engine of the run. */
	public JReportEngine getEngine()
	{
		return env.engine;
	}

	/** The record the children are laid out for. */
	public JRecord getCurrentRecord()
	{
		return currentRecord;
	}

	public void setCurrentRecord(JRecord record)
	{
		this.currentRecord = record;
	}

	/** The manager of the parent creator, null at the top. */
	public LayoutManager getParent()
	{
		return parentManager;
	}

	public void setParentManager(LayoutManager parent)
	{
		this.parentManager = parent;
	}

	/** The group tree the children's records come from, null when the manager has none. */
	public Group getGroupTree()
	{
		return groupTree;
	}

	public void setGroupTree(Group groupTree)
	{
		this.groupTree = groupTree;
	}

	/** The results go into a container that is itself inside a sub-report. */
	public boolean isEmbeded()
	{
		return embeded;
	}

	/** The result is dropped when no child shows a record. */
	public boolean isSuppressEmpty()
	{
		return suppressEmpty;
	}

	/** Gives the space (x, y, width, height) the results go into, empty; a new page starts. */
	/** The node of the table of contents the results of a child template go under. */
	public TOCNode getCurrentNode(JRObjectTemplate template)
	{
		return currentNode;
	}

	public void setAvailableSpace(int x, int y, int width, int height)
	{
		spaceManager.setSpace(x, y, width, height);
	}

	/**
	 * Adds a result below the ones before it, at its own x: false, and nothing added, when it
	 * does not fit in the height left (or there is no result).
	 */
	public boolean add(JRVisiableResult result)
	{
		if (result == null || !spaceManager.take(result.getX(), result.getWidth(), result.getHeight()))
			return false;
		result.setY(spaceManager.getFlowPosition() - result.getHeight());
		currentResult.add(result);
		return true;
	}

	/**
	 * Where a container child goes: {x, y, width, height} in the space, below the results placed
	 * so far, as wide as the space and as high as what is left; null when no height is left.
	 */
	public int[] getContainerPosition(JRVisiableResult child)
	{
		int left = spaceManager.getRemainHeight();
		if (left <= 0)
			return null;
		return new int[] { child.getX(), spaceManager.getFlowPosition(),
			spaceManager.getContainerWidth() - child.getX(), left };
	}

	/** Keeps a child creator that has more to lay out, to be continued on the next page. */
	public void addChildCreator(AbstractCreator creator)
	{
		if (!childCreators.contains(creator))
			childCreators.addElement(creator);
	}

	public boolean isCreatorHasBeenContained(AbstractCreator creator)
	{
		return childCreators.contains(creator);
	}

	public void removeChildCreator(AbstractCreator creator)
	{
		childCreators.removeElement(creator);
	}

	/** The child creator to be continued of the index, in the order they broke. */
	public AbstractCreator getChildCreator(int index)
	{
		return (AbstractCreator)childCreators.elementAt(index);
	}

	/** The number of child creators to be continued. */
	public int getChildCreatorCount()
	{
		return childCreators.size();
	}

	/** Tells the child creators to be continued that the run stops. */
	public void informeChildrenStop()
	{
		for (int i = 0; i < childCreators.size(); i++)
			((AbstractCreator)childCreators.elementAt(i)).informeChildrenStop();
	}

	/**
	 * The space is full and layout goes on in the next space (page), which the creator gives with
	 * {@link #setAvailableSpace}; the results placed so far stay in the current result. This
	 * manager keeps no state of its own per page; managers that do override this.
	 */
	public void breaking(boolean lastPass)
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
	}

	/** Every child has been laid out. */
	public void finish()
	{
		childCreators.removeAllElements();
	}
}
