package jet.rptengine;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetLink;
import jet.report.JRObjectTemplate;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptDataContainer;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.report.JetRptFilterControl;
import jet.report.lc.JetRptTitleBar;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.security.PageACL;

/**
 * The communicator of a running report: the engines of the run register with it (the main engine
 * first, then its sub-report engines, each with a stream of its own), the creators append their
 * results to the page being laid out and break it when it is full, and readers wait on it until
 * the pages they want exist or layout has ended.
 */
public class JCommunicator extends Communicator
{
	/** The listeners of the run (error and engine listeners), null when there are none. */
	public Vector listeners;
	private boolean rptFromLC;
	private final Vector lcConfigs = new Vector();
	private final Vector lcTitleBars = new Vector();

	private final Vector engines = new Vector();
	private final Vector streamNames = new Vector();
	private final Vector buffers = new Vector();
	private final Vector subRoots = new Vector();
	private final Vector totalPages = new Vector();
	private DSPage curPage = new DSPage();
	private boolean success;
	private int layoutType;
	private boolean finishLayoutInLC;
	private PageACL pageACL;

	/** A communicator with the main stream (sub index 0) ready for pages. */
	public JCommunicator()
	{
		addDataStream(new DataStream());
		streamNames.addElement(null);
		curPage.setPageNumber(1);
	}

	/** Registers the main engine of the run (sub index 0) when there is none yet. */
	synchronized void addEngine(JReportEngine engine)
	{
		if (engines.isEmpty())
			engines.addElement(engine);
	}

	/**
	 * Makes the engine of a sub-report or data component of the parent engine's report; it lays
	 * out into the stream of the instance name.
	 */
	public synchronized JSubReportEngine initSectionObject(JReportEngine parent, JetRptDataContainer object,
		String instName)
	{
		int index = subIndex(instName);
		if (engines.size() <= index)
			engines.setSize(index + 1);
		JSubReportEngine sub = new JSubReportEngine(parent, object);
		engines.setElementAt(sub, index);
		return sub;
	}

	/** The engines of the run, the main engine first. */
	public Vector getSubEngines()
	{
		return engines;
	}

	/** The engine of the index, null when there is none. */
	public JReportEngine getReportEngine(int index)
	{
		return index >= 0 && index < engines.size() ? (JReportEngine)engines.elementAt(index) : null;
	}

	/** The index of the engine among the engines of the run, -1 when it is not one. */
	public int getEngineIndex(JReportEngine engine)
	{
		return engines.indexOf(engine);
	}

	/** The sub index of the stream the engine lays out into (its index among the engines). */
	public int subIndex(JReportEngine engine)
	{
		return getEngineIndex(engine);
	}

	/**
	 * The sub index of the stream of the named instance (a sub-report, table or crosstab); a name
	 * seen first gets a new stream.
	 */
	public synchronized int subIndex(String instName)
	{
		int i = streamNames.indexOf(instName);
		if (i >= 0)
			return i;
		addDataStream(new DataStream());
		streamNames.addElement(instName);
		return streamNames.size() - 1;
	}

	/** The sub index of the stream of the table (by its run-time instance name), -1 when it has none. */
	public synchronized int getSubIdx(JetRptNewTable table)
	{
		return streamNames.indexOf(table.runTimeInstName.get());
	}

	/** Gives the stream of the index the rows it lays out. */
	public synchronized void setDbBuffer(int index, JDbBufferCursor cursor)
	{
		if (buffers.size() <= index)
			buffers.setSize(index + 1);
		buffers.setElementAt(cursor, index);
	}

	/**
	 * The rows of the stream of the index: the buffer given for it, else the buffer of its root
	 * group; null when it has neither.
	 */
	public synchronized JDbBufferCursor getDbBuffer(int index)
	{
		JDbBufferCursor c = index >= 0 && index < buffers.size() ? (JDbBufferCursor)buffers.elementAt(index) : null;
		if (c == null && index >= 0 && index < subRoots.size() && subRoots.elementAt(index) != null)
			c = ((Group)subRoots.elementAt(index)).getDbBuffer();
		return c;
	}

	/** Gives the stream of the index the root of the group tree of its data. */
	public synchronized void addSubRoot(int index, Group root)
	{
		if (subRoots.size() <= index)
			subRoots.setSize(index + 1);
		subRoots.setElementAt(root, index);
	}

	/** The root of the group tree of the stream of the index, null when it has none. */
	public synchronized Group getSubRoot(int index)
	{
		return index >= 0 && index < subRoots.size() ? (Group)subRoots.elementAt(index) : null;
	}

	/** The buffers the data engine gave the run, by stream (null where a stream has none). */
	public Vector getBuffersFromDataEngine()
	{
		return buffers;
	}

	/** Drops the buffers and root groups of every stream. */
	public synchronized void clearBuffers()
	{
		buffers.removeAllElements();
		subRoots.removeAllElements();
	}

	/** The page being laid out (numbered as it will be); it is not in the main stream until it is broken. */
	public DSPage getCurPage()
	{
		return curPage;
	}

	/** The number the page being laid out will get. */
	public int getCurPageNum()
	{
		return getPageNum() + 1;
	}

	/** Adds a result to the page being laid out. */
	public synchronized void append(JRVisiableResult result)
	{
		curPage.add(result);
	}

	/** Empties the page being laid out. */
	public synchronized void removeAllChildrenInPage()
	{
		curPage.removeAll();
	}

	/** Ends the page being laid out: it joins the main stream and a new empty page follows. */
	public synchronized void breakPage()
	{
		DSPage done = curPage;
		done.setPageNumber(getCurPageNum());
		curPage = new DSPage();
		stream(0).addPage(done);
		curPage.setPageNumber(getCurPageNum());
		notifyAll();
	}

	/**
	 * The kind of layout: 2 lays out exactly one page (a content preview), any other kind the
	 * whole report.
	 */
	public int getLayoutType()
	{
		return layoutType;
	}

	public void setLayoutType(int layoutType)
	{
		this.layoutType = layoutType;
	}

	/** In a one-page layout, whether the report ended on that page. */
	public boolean isFinishLayoutInLC()
	{
		return finishLayoutInLC;
	}

	public void setFinishLayoutInLC(boolean finished)
	{
		this.finishLayoutInLC = finished;
	}

	/** The report was made in the LC designer (it has a configuration panel). */
	public void setRptFromLC(boolean fromLC)
	{
		rptFromLC = fromLC;
	}

	/** Keeps the laid-out configuration panel of the report, shown above its pages. */
	public void addLC_Config(DSTextBox config)
	{
		lcConfigs.addElement(config);
	}

	/** Keeps the report's title bar, shown between its pages. */
	public void addLC_TitleBar(JetRptTitleBar titleBar)
	{
		lcTitleBars.addElement(titleBar);
	}

	/** The pages each user group may see, null when every page is public. */
	public PageACL getPageACL()
	{
		return pageACL;
	}

	public void setPageACL(PageACL pageACL)
	{
		this.pageACL = pageACL;
	}

	/** Takes a slot for a total page number known only later (see {@link #putTPageNumber}). */
	public synchronized int registIndex()
	{
		totalPages.addElement(null);
		return totalPages.size() - 1;
	}

	/** Stores the total page number into the slot got from {@link #registIndex}. */
	public synchronized void putTPageNumber(int total, int slot)
	{
		totalPages.setElementAt(Integer.valueOf(total), slot);
	}

	/** Layout has ended well. */
	public void finish()
	{
		success = true;
		setFinish(true);
	}

	/** Layout has failed. */
	public void fault()
	{
		success = false;
		setFinish(true);
	}

	/** Layout has ended and it ended well. */
	public boolean isSuccess()
	{
		return isFinish() && success;
	}

	public synchronized void setFinish(boolean finish)
	{
		super.setFinish(finish);
		notifyAll();
	}

	/** Layout has ended (finished, stopped or failed). */
	public boolean isEngineFinished()
	{
		return isFinish();
	}

	/** Waits until layout has ended; an interrupt ends the wait early. */
	public synchronized void waitStreamEngineFinished()
	{
		try {
			while (!isFinish())
				wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private final Vector linkedReports = new Vector();
	private final Vector linkedInfos = new Vector();

	/**
	 * Records a link from the template to the report its link names, with the conditions
	 * (TargetDbValueComparer) the linked records meet: linkedInfoIndex[0] is set to the number of
	 * the recorded conditions.
	 * @return the number of the linked report among the reports the run links to
	 */
	public synchronized int getLinkedReport(JRObjectTemplate template, Object from, JReportEngine engine,
		int[] linkedInfoIndex, Vector conditions)
	{
		String rptName = ((JetLink)template.getLinkProperty()).getLink().rptName;
		if (!linkedReports.contains(rptName))
			linkedReports.addElement(rptName);
		linkedInfos.addElement(conditions);
		linkedInfoIndex[0] = linkedInfos.size() - 1;
		return linkedReports.indexOf(rptName);
	}

	/** The link information of a URL link: its URL. */
	public String setLinkedInfo(JetLink link, JRecord record, JReportEngine engine)
	{
		return link.getLink().urlValue;
	}

	private final Vector picNames = new Vector();

	/** The names of the pictures the laid-out pages refer to, each once. */
	public Vector getListOfPicName()
	{
		return picNames;
	}

	public synchronized void addPicName(String name)
	{
		if (!picNames.contains(name))
			picNames.addElement(name);
	}

	/**
	 * Lets an on-demand layout go on to its last page and waits until it has; a layout that was
	 * stopped or failed throws.
	 */
	public void getOnDemandLastPage() throws jet.JRStopEngineException
	{
		if (streamEngine != null && !isFinish())
			streamEngine.runToPage(-1);   // an on-demand layout goes on past the page it paused at
		waitStreamEngineFinished();
		if (!isSuccess())
			throw new jet.JRStopEngineException();
	}

	private StreamEngine streamEngine;
	private final Hashtable dirtyInfo = new Hashtable();
	/** The filter controls of each stream (sub index) and the containers each applies to. */
	private final Hashtable viewCenter = new Hashtable();

	/** The stream engine that lays out the pages of this communicator. */
	public void setStreamEngine(StreamEngine engine)
	{
		this.streamEngine = engine;
	}

	/**
	 * Gives the main stream the rows of the report body: its buffer (the branches of a parallel
	 * buffer read that one too here), whether or not the server sorted them.
	 */
	public synchronized void setDbBuffer(JDbBufferCursor cursor, boolean sortByServer, JParallelDbBuffer para)
	{
		setDbBuffer(0, cursor);
	}

	/**
	 * The body laid out has no group tree: the main stream reads no buffer of its own (the fake
	 * cursor of the model gives the body's record).
	 */
	public synchronized void initDataStream(JRecordModel model, FakeDbBufferCursor cursor)
	{
		setDbBuffer(0, null);
	}

	/**
	 * The rows of a branch of the engine's stream: every branch reads the stream's own buffer
	 * here (null when the stream has none).
	 */
	public JDbBufferCursor getDbBuffer(int branch, JReportEngine engine)
	{
		return getDbBuffer(subIndex(engine));
	}

	/** The model a record model was converted from; a model of this run's buffers is its own. */
	public JRecordModel getOriginalRM(JRecordModel model)
	{
		return model;
	}

	/** Keeps what a group (by its group-by name) leaves to be updated once it has ended. */
	public void addDirtyInfo(String groupName, Object info)
	{
		dirtyInfo.put(groupName, info);
	}

	/** The group (by its group-by name) has ended: what it left to be updated is dropped. */
	public void removeDirtyInfo(String groupName)
	{
		if (groupName != null)
			dirtyInfo.remove(groupName);
	}

	/**
	 * Before layout, notes the on-screen filter controls of the engine's report for the stream of
	 * the sub index, each with the data containers it applies to.
	 */
	public synchronized void preDealFilterControl(JReportEngine engine, int subIdx)
	{
		Hashtable controls = new Hashtable();
		collectFilterControls(engine.getReport(), engine.getReport(), controls);
		viewCenter.put(Integer.valueOf(subIdx), controls);
	}

	private static void collectFilterControls(jet.controls.JetObject o, JetRptReport report, Hashtable controls)
	{
		for (int i = 0; i < o.getChildren().size(); i++) {
			Object c = o.getChildren().get(i);
			if (c instanceof JetRptFilterControl)
				controls.put(c, ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo((JetRptFilterControl)c, report, true));
			else if (c instanceof jet.controls.JetObject)
				collectFilterControls((jet.controls.JetObject)c, report, controls);
		}
	}

	/** Forgets the filter controls noted for the streams. */
	public synchronized void clearViewCenter()
	{
		viewCenter.clear();
	}

	/**
	 * The live threads of the engines linked to the run (the threads of the engines' thread
	 * groups), except the stream engine's own worker and the calling thread.
	 */
	public Vector getAllThreadsInLinkEngines()
	{
		Vector threads = new Vector();
		Vector groups = new Vector();
		for (int i = 0; i < engines.size(); i++) {
			JReportEngine e = (JReportEngine)engines.elementAt(i);
			if (e != null && !groups.contains(e.threadGroup))
				groups.addElement(e.threadGroup);
		}
		Thread own = streamEngine == null ? null : streamEngine.workThread;
		for (int g = 0; g < groups.size(); g++) {
			ThreadGroup group = (ThreadGroup)groups.elementAt(g);
			Thread[] all = new Thread[group.activeCount() + 1];
			int n = group.enumerate(all);
			for (int i = 0; i < n; i++)
				if (all[i] != own && all[i] != Thread.currentThread() && !threads.contains(all[i]))
					threads.addElement(all[i]);
		}
		return threads;
	}

	/** Waits until the threads of the linked engines have ended; an interrupt ends the wait early. */
	public void waitLinkedRptEnginesFinished()
	{
		Vector threads = getAllThreadsInLinkEngines();
		try {
			for (int i = 0; i < threads.size(); i++)
				((Thread)threads.elementAt(i)).join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
