package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.exception.UserException;
import jet.rptservice.api.exception.JRScheduleException;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.creator.ExecuteEnv;

/**
 * The layout manager of the body of a report or sub-report: it flows the body's children like
 * any flow manager, places the objects of the body at absolute positions when a page of their
 * page context is laid out ({@link #breaking}), and remembers, when a pass ends before the body does, how far down the body had got
 * (old y), so the body carried over goes on below it.
 */
public class SubReportBodyLayoutManager extends BasicFlowLayoutManager
{
	private int oldY;
	private boolean sonsEmpty;
	private Vector dataContainers = new Vector();

	public SubReportBodyLayoutManager(ExecuteEnv env)
	{
		setEnv(env);
		absManager = new SectionABSCompManager();
		absManager.setLayoutManager(this);
	}

	/** Places the queued objects at absolute positions into the body being laid out. */
	public void breaking(boolean lastPass)
		throws UserException, JRScheduleException, DSException, JRStopEngineException
	{
		absManager.placeAbsolute(env, currentResult, lastPass);
	}

	/** The body is inside another sub-report. */
	public void setEmbeded(boolean embeded)
	{
		this.embeded = embeded;
	}

	/** The body is dropped when none of its children shows a record. */
	public void setSuppressEmpty(boolean suppressEmpty)
	{
		this.suppressEmpty = suppressEmpty;
	}

	/** How far down the body had got when its last pass ended. */
	public int getOldY()
	{
		return oldY;
	}

	public void setOldY(int oldY)
	{
		this.oldY = oldY;
	}

	/** Takes the space the carried-over body already uses (old y) from the top of the space. */
	public void applyOldSpace()
	{
		spaceManager.take(0, 0, Math.min(oldY, spaceManager.getRemainHeight()));
	}

	/** No child of the body has shown a record so far. */
	public boolean isSonsEmpty()
	{
		return sonsEmpty;
	}

	public void setSonsEmpty(boolean empty)
	{
		this.sonsEmpty = empty;
	}

	/**
	 * The data containers (section objects, tables) of the body that gave no result on the last
	 * pass; the body creator keeps the vector up to date.
	 */
	public void setVDataContainer(Vector containers)
	{
		this.dataContainers = containers;
	}

	/** The group tree of the body's data. */
	public void set_groupTree(Group groupTree)
	{
		setGroupTree(groupTree);
	}

	/** The record the body is laid out for. */
	public void setRecord(JRecord record)
	{
		setCurrentRecord(record);
	}
}
