package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.SubReportLinks;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * A creator lays out one template of the report into results, a page part at a time: after each
 * {@link #doLayout} its state code tells whether it is done (0) or has more for the next page
 * (a non-zero code). It works in the environment of the run and places its results through its
 * layout manager.
 */
public abstract class AbstractCreator
{
	/** The environment of the run. */
	public ExecuteEnv env;
	/** Places the results of this creator. */
	public LayoutManager layoutManager;
	/** 0 when done, non-zero when there is more to lay out. */
	protected int stateCode;
	/** The template laid out. */
	protected JRObjectTemplate template;
	/** The record the template is laid out for. */
	protected JRecord currentRecord;
	/** The layout has been told to stop. */
	protected boolean bStopping;
	private boolean iterateLastTime;
	private int possibleMaxHeight = Integer.MAX_VALUE;
	private int possibleMaxWidth = Integer.MAX_VALUE;

	/**
	 * Lays out the next part of the template.
	 * @param lastPass the part is the last one that fits (creators use the flag in their own way)
	 * @return the result, null when nothing was made
	 */
	public abstract JRVisiableResult doLayout(boolean lastPass)
		throws UserException, JRScheduleException, DSException, JRStopEngineException;

	/** Prepares the layout inside the layout manager of the parent creator. */
	public abstract void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException;

	/** The template laid out. */
	public abstract JRObjectTemplate getTemplate();

	/** 0 when done, non-zero when there is more to lay out. */
	public int getStateCode()
	{
		return stateCode;
	}

	/** Every user may see the results (no AUL applies); secured creators say otherwise. */
	public boolean isPublic()
	{
		return getAUL() == null;
	}

	/** The user groups (AUL, names joined with "|") that may see the results, null for all. */
	public String getAUL()
	{
		return null;
	}

	/** The template is laid out for the last time of an iteration (its last group or record). */
	public boolean isIterateLastTime()
	{
		return iterateLastTime;
	}

	public void setIterateLastTime(boolean last)
	{
		this.iterateLastTime = last;
	}

	/** The run has been told to stop. */
	public boolean isStopped()
	{
		return bStopping || env != null && env.beSotpping();
	}

	/** Tells this creator and the creators working inside it to stop. */
	public void informeChildrenStop()
	{
		bStopping = true;
		if (layoutManager != null)
			layoutManager.informeChildrenStop();
	}

	/** The most height the container may take. */
	public int getPossibleMaxHeight()
	{
		return possibleMaxHeight;
	}

	public void setPossibleMaxHeight(int height)
	{
		this.possibleMaxHeight = height;
	}

	/** The most width the container may take. */
	public int getPossibleMaxWidth()
	{
		return possibleMaxWidth;
	}

	public void setPossibleMaxWidth(int width)
	{
		this.possibleMaxWidth = width;
	}

	/**
	 * Links a result whose template links to a URL: the result keeps the URL as its link's
	 * information. Links to other reports are set by the creators that know the target's
	 * condition columns.
	 */
	public void setLinkReport(JRVisiableResult result, ExecuteEnv env, JRecord record)
	{
		if (result == null || !(((JRObjectTemplate)result.getTemplate()).getLinkProperty() instanceof JetLink))
			return;
		JetLink link = (JetLink)((JRObjectTemplate)result.getTemplate()).getLinkProperty();
		SubReportLinks links = link.getLink();
		if (!link.linkReport() && links != null && links.urlValue != null && links.urlValue.length() > 0)
			result.setLink(-1, -1, links.urlValue);
	}
}
