package jet.rptengine;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.report.JetRptCTCrossTab;
import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.formula.ParamDesc;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageACL;
import jet.util.ReportEngineInfo;

/**
 * The engine of one report view: the report it lays out, the communicator its pages go to, the
 * record being laid out, the column-level security of its data containers and the page ACL made
 * when layout ends. Its layout threads run in the thread group {@link #threadGroup}; with
 * {@link #singleThread} the layout runs on the caller's thread.
 */
public class JReportEngine implements EngineInfo
{
	private static int engineCount = 0;

	/** A number of its own, for traces. */
	public final int id;
	/** Where the laid-out pages go. */
	public JCommunicator communicator;
	/** Layout runs on the caller's thread. */
	public boolean singleThread;
	/** The group of the layout threads. */
	public ThreadGroup threadGroup = new ThreadGroup("report thread group");
	/** The result is for DHTML. */
	public boolean isDHTML;
	/** X position of fields of a section (template to Integer), -1 skips the field; null when unused. */
	public Hashtable fldToX;

	private JetRptReport report;
	private JRecord currentRecord;
	private Group currentGroup;
	private PageACL pageACL;
	private final Hashtable widthFldInTable = new Hashtable();
	private final Hashtable deniedFlds = new Hashtable();
	private final Hashtable denyAll = new Hashtable();
	private boolean dhtmlOnDemand;
	private boolean dhtmlPipeLine;
	private volatile boolean errorFlag;
	private final Recycler recycler = new Recycler();
	/** The parameters of the report, by upper-cased name. */
	private final Hashtable parameters = new Hashtable();
	/** The grouped rows given for each data container. */
	private final Hashtable dataTrees = new Hashtable();
	private final Hashtable queryIds = new Hashtable();
	private final Hashtable queryRuns = new Hashtable();

	/**
	 * An engine of the report, laying out into the communicator (of which it becomes the main
	 * engine when the communicator has none yet).
	 */
	public JReportEngine(JetRptReport report, JCommunicator communicator)
	{
		synchronized (JReportEngine.class) {
			id = ++engineCount;
		}
		this.report = report;
		this.communicator = communicator;
		if (communicator != null)
			communicator.addEngine(this);
	}

	/** Hands the creators the result objects they lay out into. */
	public Recycler getRecycler()
	{
		return recycler;
	}

	public JetRptReport getReport()
	{
		return report;
	}

	public JCommunicator getCommunicator()
	{
		return communicator;
	}

	public boolean isDHTML()
	{
		return isDHTML;
	}

	/** DHTML pages are laid out when asked for, not all at once. */
	public boolean isDhtmlOnDemand()
	{
		return dhtmlOnDemand;
	}

	public void setDhtmlOnDemand(boolean onDemand)
	{
		this.dhtmlOnDemand = onDemand;
	}

	/** DHTML pages are handed on while layout goes on. */
	public boolean isDhtmlPipeLine()
	{
		return dhtmlPipeLine;
	}

	public void setDhtmlPipeLine(boolean pipeLine)
	{
		this.dhtmlPipeLine = pipeLine;
	}

	/** The record being laid out. */
	public JRecord getCurrentRecord()
	{
		return currentRecord;
	}

	public void setCurrentRecord(JRecord record)
	{
		this.currentRecord = record;
	}

	/** The group being laid out, null outside a group. */
	public Group getCurrentGroup()
	{
		return currentGroup;
	}

	public void setCurrentGroup(Group group)
	{
		this.currentGroup = group;
	}

	/** The width of each field in a table (Integer hash of the template to Integer width). */
	public Hashtable getWidthFldInTable()
	{
		return widthFldInTable;
	}

	/**
	 * Sets the column-level security of a data container: the names of the fields its user may
	 * not see, and whether the user may see none of them.
	 */
	public void setColumnSecurity(JetRptDataContainer container, Vector denied, boolean all)
	{
		deniedFlds.put(container, denied);
		denyAll.put(container, Boolean.valueOf(all));
	}

	/** Column-level security applies to the container. */
	public boolean getDoCLS(JetRptDataContainer container)
	{
		return deniedFlds.containsKey(container);
	}

	/** The user may see no field of the container. */
	public boolean getIsDenyAll(JetRptDataContainer container)
	{
		return Boolean.TRUE.equals(denyAll.get(container));
	}

	/** The names of the fields of the container the user may not see (empty when none). */
	public Vector getDeniedFlds(JetRptDataContainer container)
	{
		Vector v = (Vector)deniedFlds.get(container);
		return v == null ? new Vector() : v;
	}

	/**
	 * The container has no records: the buffer of the stream of its engine is missing or empty,
	 * or no engine of the run lays the container out.
	 */
	public boolean isNoRecord(JetRptDataContainer container)
	{
		Vector engines = communicator.getSubEngines();
		for (int i = 0; i < engines.size(); i++) {
			Object e = engines.elementAt(i);
			if (e instanceof JSubReportEngine && ((JSubReportEngine)e).getDataContainer() == container) {
				JDbBufferCursor c = communicator.getDbBuffer(i);
				return c == null || c.isNoRecord();
			}
		}
		return true;
	}

	/** The page ACL made at the end of layout; null when every page is public. */
	public PageACL getPageACL()
	{
		return pageACL;
	}

	public void setPageACL(PageACL pageACL)
	{
		this.pageACL = pageACL;
	}

	/** Marks the run as failed. */
	public void setErrorFlag()
	{
		errorFlag = true;
	}

	/** Fills the info with the state of this engine. */
	public void getReportEngineInfo(ReportEngineInfo info)
	{
		info.setEngineName(report.getInstName());
	}

	/** Drops the data (buffers and group roots) the communicator holds for this run. */
	public void closeAllGroups()
	{
		communicator.clearBuffers();
	}

	/**
	 * Sets the priority of the layout threads running now in the engine's thread group
	 * {@link #threadGroup}, at most the group's own maximum.
	 */
	public void setThreadPriority(int priority)
	{
		Thread[] threads = new Thread[threadGroup.activeCount() + 1];
		int n = threadGroup.enumerate(threads, false);
		for (int i = 0; i < n; i++)
			threads[i].setPriority(Math.min(priority, threadGroup.getMaxPriority()));
	}

	/** Waits until layout has ended (finished, stopped or failed). */
	public void waitFinished()
	{
		communicator.waitStreamEngineFinished();
	}

	/**
	 * Merges the parameter infos of several report views into one: the parameter to sub-report
	 * and sub-report groups maps of all (a later view's entry replaces an earlier one of the same
	 * key), and each sub-report link parameter once, in order.
	 */
	public static SubRptParamInfo mergeSubRptParamInfos(ArrayList infos)
	{
		SubRptParamInfo merged = new SubRptParamInfo();
		for (Iterator it = infos.iterator(); it.hasNext();) {
			SubRptParamInfo info = (SubRptParamInfo)it.next();
			if (info == null)
				continue;
			merged.getParamToSubRpt().putAll(info.getParamToSubRpt());
			merged.getSubRptAvlGrp().putAll(info.getSubRptAvlGrp());
			List links = merged.getSubRptLinkParams();
			for (Iterator l = info.getSubRptLinkParams().iterator(); l.hasNext();) {
				Object p = l.next();
				if (!links.contains(p))
					links.add(p);
			}
		}
		return merged;
	}

	/** Adds a parameter of the report (found again by its name, in any case). */
	public void addParameter(ParamDesc param)
	{
		parameters.put(param.getName().toUpperCase(), param);
	}

	/** The parameter of the name (in any case), null when the report has none of that name. */
	public ParamDesc getParameter(String name)
	{
		return name == null ? null : (ParamDesc)parameters.get(name.toUpperCase());
	}

	/** The parameters of the report, by upper-cased name. */
	public Hashtable getParameters()
	{
		return parameters;
	}

	/**
	 * Gives the rows of a data container, grouped as its group panels group them (the model
	 * creater of each group level is its group panel, none for the top level): the engine lays
	 * these out where it would otherwise run the container's query.
	 */
	public void setData(JetRptDataContainer container, Group root)
	{
		dataTrees.put(container, root);
	}

	/** The grouped rows given for the container, null when none were. */
	public Group getData(JetRptDataContainer container)
	{
		return (Group)dataTrees.get(container);
	}

	/** A group query can be made for the container: it has a data set, its own or its parent's. */
	public boolean canGetGroupQuery(JetRptDataContainer container)
	{
		return container.dataInherit.get() || container.dataSet.getReference() != null
			|| container.dataSet.getReferenceName() != null;
	}

	/** The container runs a query of its own rather than sharing its parent's. */
	public boolean canGetQueryForSelf(JetRptDataContainer container)
	{
		return !container.dataInherit.get();
	}

	/**
	 * The id of the group query of the container: containers that share their parent's data
	 * share its query, every other container gets the next id, from 1.
	 */
	public synchronized int getQueryId(JetRptDataContainer container) throws JRScheduleException, JRStopEngineException
	{
		Object owner = container;
		while (owner instanceof JetRptDataContainer && ((JetRptDataContainer)owner).dataInherit.get()
			&& ((JetRptDataContainer)owner).getParent() != null)
			owner = ((JetRptDataContainer)owner).getParent();
		Integer id = (Integer)queryIds.get(owner);
		if (id == null) {
			id = Integer.valueOf(queryIds.size() + 1);
			queryIds.put(owner, id);
		}
		return id.intValue();
	}

	/**
	 * The index of this run of the query among the results it has given: 0 the first time the
	 * query is run for a container, then 1, 2, ...
	 */
	public synchronized int getQueryIndex(JetRptDataContainer container, int queryId)
	{
		Integer key = Integer.valueOf(queryId);
		Integer runs = (Integer)queryRuns.get(key);
		int index = runs == null ? 0 : runs.intValue();
		queryRuns.put(key, Integer.valueOf(index + 1));
		return index;
	}

	public String toString()
	{
		return "JReportEngine#" + id + (report == null ? "" : "(" + report.getInstName() + ")");
	}

	private boolean pipe;
	private final Hashtable cubeCursors = new Hashtable();

	/** The results are piped on as they are made, so they carry no links. */
	public boolean isPipe()
	{
		return pipe;
	}

	public void setPipe(boolean pipe)
	{
		this.pipe = pipe;
	}

	/** Gives the crosstab the cells of its cube view. */
	public void setCubeViewCursor(JetRptCTCrossTab crosstab, CubeCursor cursor)
	{
		cubeCursors.put(crosstab, cursor);
	}

	/** The cells of the crosstab's cube view; null when none were given. */
	public CubeCursor getCubeViewCursor(JetRptCTCrossTab crosstab)
	{
		return (CubeCursor)cubeCursors.get(crosstab);
	}

	private jet.rptservice.engine.infocenter.ReportViewCenter reportViewCenter;
	private jet.rptservice.engine.JRptSetEngine rptSetEngine;
	private volatile boolean stopped;

	/** What the running report set knows of the view this engine lays out. */
	public jet.rptservice.engine.infocenter.ReportViewCenter getReportViewCenter()
	{
		return reportViewCenter;
	}

	public void setReportViewCenter(jet.rptservice.engine.infocenter.ReportViewCenter center)
	{
		this.reportViewCenter = center;
	}

	/** The centre of the report this engine lays a view of; null outside a report set run. */
	public jet.rptservice.engine.infocenter.ReportCenter getReportCenter()
	{
		return reportViewCenter == null ? null : reportViewCenter.getRptCenter();
	}

	/** The report set engine running this view; null outside a report set run. */
	public jet.rptservice.engine.JRptSetEngine getRptSetEngine()
	{
		return rptSetEngine;
	}

	public void setRptSetEngine(jet.rptservice.engine.JRptSetEngine engine)
	{
		this.rptSetEngine = engine;
	}

	/** Stops the layout (the data stays): the communicator is finished with what it has. */
	public void stopLayoutOnly()
	{
		stopped = true;
		if (streamEngine != null && !streamEngine.isEngineFinished())
			streamEngine.stopEngine();
		if (communicator != null)
			communicator.setFinish(true);
	}

	/** The layout was stopped. */
	public boolean isStopped()
	{
		return stopped;
	}

	/** Hands the view to the caller's executer before the layout starts; false when it refuses. */
	public boolean beforeRun(jet.util.EngineExecuter ex)
	{
		stopped = false;
		return ex == null || ex.beforeRun(this);
	}

	/** Hands the view to the caller's executer once its parameters are set; false when it refuses. */
	public boolean afterInitParameter(jet.util.EngineExecuter ex)
	{
		return ex == null || ex.afterInitParameter(this);
	}

	private final Hashtable cfJavaFormulas = new Hashtable();
	private final Hashtable flyJavaFormulas = new Hashtable();
	private final Vector refreshListeners = new Vector();

	/** The Java formula class of the view's conditional formatting formulas over the business view; null when none was made. */
	public jet.formula.JavaFormula getCFJavaFormula(String businessView)
	{
		return businessView == null ? null : (jet.formula.JavaFormula)cfJavaFormulas.get(businessView);
	}

	public void setCFJavaFormula(String businessView, jet.formula.JavaFormula formula)
	{
		cfJavaFormulas.put(businessView, formula);
	}

	/** The Java formula class of the view's on-the-fly formulas over the query; null when none was made. */
	public jet.formula.JavaFormula getFlyJavaFormula(String businessView, String queryName, String id)
	{
		return (jet.formula.JavaFormula)flyJavaFormulas.get(businessView + "/" + queryName + "/" + id);
	}

	public void setFlyJavaFormula(String businessView, String queryName, String id, jet.formula.JavaFormula formula)
	{
		flyJavaFormulas.put(businessView + "/" + queryName + "/" + id, formula);
	}

	/** Readies the engine for a new run: the data the last layout left is dropped. */
	public void initRun()
	{
		stopped = false;
		closeAllGroups();
	}

	/** Listens to the engine's refreshes. */
	public void addRefreshListener(EngineRefreshListener l)
	{
		if (!refreshListeners.contains(l))
			refreshListeners.addElement(l);
	}

	private StreamEngine streamEngine;

	/**
	 * Lays the report out over the rows given ({@link #setData}) into the communicator's pages (a
	 * new communicator when the one it has holds an earlier layout; a layout still running is
	 * stopped first): on the caller's thread with {@link #singleThread}, else on a thread of
	 * {@link #threadGroup}. The communicator is finished, or failed, when layout ends. The
	 * stream engine and the communicator get the listeners (a list of their own, which the stream
	 * engine may empty; none when null); the stream engine's environment gets the formulas
	 * {@link #setJavaFormula} set.
	 */
	public void runLayout(Vector listeners)
	{
		if (streamEngine != null && !streamEngine.isEngineFinished()) {
			streamEngine.stopEngine();
			streamEngine.waitFinished();
		}
		if (communicator.getPageNum() > 0) {
			communicator = new JCommunicator();
			communicator.addEngine(this);
		}
		communicator.setFinish(false);
		stopped = false;
		streamEngine = new StreamEngine(communicator, this, null);
		streamEngine.setListeners(listeners);
		streamEngine.getExecuteEnv().setJavaFormula(javaFormula);
		streamEngine.start();
	}

	private jet.formula.JavaFormula javaFormula;

	/** The compiled formulas of the view's data source, which its layout computes formula fields with (none when null). */
	public void setJavaFormula(jet.formula.JavaFormula formula)
	{
		this.javaFormula = formula;
	}
}
