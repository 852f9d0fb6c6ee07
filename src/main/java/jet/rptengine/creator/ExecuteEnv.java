package jet.rptengine.creator;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.formula.AggDesc;
import jet.formula.JavaFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.EngineErrorListener;

/**
 * The settings and state the creators of one layout share: the engine they lay out for, how the
 * run goes (on demand up to a page, for a filter control, logic pages), whether it is to stop,
 * the listener errors go to, and the page panels being laid out with the pages laid out on the
 * current one.
 */
public class ExecuteEnv
{
	/** The engine the creators lay out for. */
	public JReportEngine engine;

	private EngineErrorListener rptListener;
	private AbstractCreator rootCreator;
	private volatile boolean stopFlag;
	private boolean onDemand;
	private boolean dhtmlPipeLine;
	private boolean highPrecision;
	private boolean logicPage;
	private boolean needNLS;
	private boolean noRecord;
	private int demandPageNum = -1;
	private int filterSubIdx = -1;
	private List inspectContainerList;
	private Stack pagePanels = new Stack();
	private int pageNumOnCurrentPP = 1;
	private JavaFormula javaFormula;
	/** The formula values each creator computed ahead of its results, by formula name. */
	private final Hashtable formulaValues = new Hashtable();
	private ExecuteEnv parent;
	private ReportCreator reportCreator;
	/** The group trees fetched by the environments of the runs, for the log. */
	private static int gtNum;
	private Hashtable parameterKeys = new Hashtable();
	private Hashtable iterateInfo = new Hashtable();
	/** The names of the denied columns of each container, while its children are taken. */
	private final Hashtable clsInfo = new Hashtable();

	/** The environment of a run. */
	public ExecuteEnv()
	{
	}

	/**
	 * The environment of a creator working inside the creator of the parent environment: it lays
	 * out for the same engine (until the creator gives it one of its own), reports to the same
	 * listener and report creator, runs as the parent does, stops with it and shares its page
	 * panels and parameter keys.
	 */
	public ExecuteEnv(ExecuteEnv parent)
	{
		this.parent = parent;
		engine = parent.engine;
		rptListener = parent.rptListener;
		rootCreator = parent.rootCreator;
		onDemand = parent.onDemand;
		dhtmlPipeLine = parent.dhtmlPipeLine;
		highPrecision = parent.highPrecision;
		logicPage = parent.logicPage;
		needNLS = parent.needNLS;
		demandPageNum = parent.demandPageNum;
		filterSubIdx = parent.filterSubIdx;
		inspectContainerList = parent.inspectContainerList;
		javaFormula = parent.javaFormula;
		pagePanels = parent.pagePanels;
		parameterKeys = parent.parameterKeys;
		iterateInfo = parent.iterateInfo;
	}

	/** The creator of the report's body, the root of the creators of the run. */
	public AbstractCreator getRootCreator()
	{
		return rootCreator;
	}

	public void setRootCreator(AbstractCreator creator)
	{
		this.rootCreator = creator;
	}

	public void setRptEngine(JReportEngine engine)
	{
		this.engine = engine;
	}

	/** Where layout errors are reported, null when nowhere. */
	public EngineErrorListener getRptListener()
	{
		return rptListener;
	}

	public void setRptListener(EngineErrorListener listener)
	{
		this.rptListener = listener;
	}

	public void removeRptListener()
	{
		this.rptListener = null;
	}

	/** Asks the layout to stop (true) or lets it go on. */
	public void setStopFlag(boolean stop)
	{
		this.stopFlag = stop;
	}

	/** The layout (or the layout this one works inside) has been asked to stop. */
	public boolean beSotpping()
	{
		return stopFlag || parent != null && parent.beSotpping();
	}

	/** Stops the layout: the run ends at the next check. */
	public void stop()
	{
		stopFlag = true;
	}

	/** Pages are laid out as they are asked for (up to the demanded page). */
	public boolean isOnDemand()
	{
		return onDemand;
	}

	public void setOnDemand(boolean onDemand)
	{
		this.onDemand = onDemand;
	}

	/** DHTML pages are handed on while layout goes on. */
	public void setDhtmlPipeLine(boolean pipeLine)
	{
		this.dhtmlPipeLine = pipeLine;
	}

	/** Positions are kept finer than the screen resolution. */
	public void setHighPrecision(boolean highPrecision)
	{
		this.highPrecision = highPrecision;
	}

	/** The report is laid out in logic pages (no physical page size; no page ACL is made). */
	public boolean isLogicPage()
	{
		return logicPage;
	}

	public void setIsLogicPage(boolean logicPage)
	{
		this.logicPage = logicPage;
	}

	/** Texts are made for the national language of the run. */
	public boolean isNeedNLS()
	{
		return needNLS;
	}

	public void setNeedNLS(boolean needNLS)
	{
		this.needNLS = needNLS;
	}

	/** The data of the container being laid out has no records. */
	public boolean isNoRecord()
	{
		return noRecord;
	}

	public void setNoRecord(boolean noRecord)
	{
		this.noRecord = noRecord;
	}

	/** The page on-demand layout runs up to; -1 for all pages. */
	public int getDemandPageNumber()
	{
		return demandPageNum;
	}

	public void setDemandPageNum(int pageNum)
	{
		this.demandPageNum = pageNum;
	}

	/** The sub index of the stream a filter control applies to, -1 for none. */
	public int getFilterSubIdx()
	{
		return filterSubIdx;
	}

	public void setFilterSubIdx(int filterSubIdx)
	{
		this.filterSubIdx = filterSubIdx;
	}

	/** The containers a filter control applies to, whose values layout is to collect; null for none. */
	public List getInspectContainerList()
	{
		return inspectContainerList;
	}

	public void setInspectContainerList(List list)
	{
		this.inspectContainerList = list;
	}

	/** A filter control whose values layout is to collect applies to the container. */
	public boolean ifControlFilterInvolved(JetRptDataContainer container)
	{
		return inspectContainerList != null && inspectContainerList.contains(container);
	}

	/** No filter control waits for values of its containers. */
	public boolean isValueListReady()
	{
		return inspectContainerList == null;
	}

	/** The number of the page being laid out, in the whole result. */
	public int getGolbalPageNum()
	{
		return engine.communicator.getCurPageNum();
	}

	/** The number of pages laid out in the current page context, from 1. */
	public int getPageNumOnCurrentPP()
	{
		return parent != null ? parent.getPageNumOnCurrentPP() : pageNumOnCurrentPP;
	}

	public void incPageNumOnCurrentPP()
	{
		if (parent != null)
			parent.incPageNumOnCurrentPP();
		else
			pageNumOnCurrentPP++;
	}

	/** Starts laying out on the page panel: a page panel inside another one is pushed over it. */
	public void pushPagePanel(JetRptPagePanel panel)
	{
		pagePanels.push(panel);
	}

	/** Leaves the page panel laid out last. */
	public void popPagePanel()
	{
		pagePanels.pop();
	}

	/** The number of page panels being laid out (one inside the other). */
	public int getPageContextSize()
	{
		return pagePanels.size();
	}

	/** A new page of the page panels begins: the page count of the context starts again. */
	public void startANewPageContext()
	{
		if (parent != null)
			parent.startANewPageContext();
		else
			pageNumOnCurrentPP = 1;
	}

	/** The report's compiled formulas the hooks below run; null when the report has none. */
	public JavaFormula getJavaFormula()
	{
		return javaFormula;
	}

	public void setJavaFormula(JavaFormula formula)
	{
		this.javaFormula = formula;
	}

	/** Starts an empty store of the formula values a creator computes ahead of its results. */
	public void initialFormulaValueStorage(AbstractCreator creator, LayoutManager manager)
	{
		formulaValues.put(creator, new Hashtable());
	}

	/**
	 * Computes, on the record current in the layout manager, the formulas that drive the
	 * properties of obj (a template, or a result of one) and keeps them in the creator's store,
	 * where {@link #prepareFormulaValue} takes them.
	 */
	public void calculatePLFormula(LayoutManager manager, Object obj, AbstractCreator creator)
		throws JRScheduleException
	{
		JetObject template = obj instanceof JRObjectResult ? (JetObject)((JRObjectResult)obj).getTemplate() : (JetObject)obj;
		Hashtable store = (Hashtable)formulaValues.get(creator);
		if (store == null)
			formulaValues.put(creator, store = new Hashtable());
		JRecord record = manager == null ? null : manager.getCurrentRecord();
		for (Object p : template.getPropertyList()) {
			String name = ((JetProperty)p).getChangeByObjectName();
			if (((JetProperty)p).isChangeByOther() && !store.containsKey(name)) {
				DbValue v = formulaValue(name, record);
				if (v != null)
					store.put(name, v);
			}
		}
	}

	/**
	 * Gives a result its values on the record: the values of the formulas that drive its
	 * template's properties (those computed ahead by the creator, the others now), and the text
	 * of a parameter field (the run's value of its parameter).
	 */
	public void prepareFormulaValue(AbstractCreator creator, JRVisiableResult result, JRecord record)
	{
		JetObject template = (JetObject)result.getTemplate();
		Hashtable store = (Hashtable)formulaValues.get(creator);
		for (Object p : template.getPropertyList()) {
			String name = ((JetProperty)p).getChangeByObjectName();
			if (!((JetProperty)p).isChangeByOther())
				continue;
			DbValue v = store != null && store.containsKey(name) ? (DbValue)store.get(name) : formulaValue(name, record);
			if (v != null)
				result.addCompLevelValue(name, v);
		}
		if (result instanceof DSField && template instanceof JetRptParameterField && javaFormula != null) {
			DbValue v = javaFormula.getParameter(((JetRptParameterField)template).param.get());
			((DSField)result).setText(v == null || v.isNull() ? "" : v.toString());
		}
	}

	/**
	 * Whether a template is suppressed on the record: by its Suppressed property, or, when a
	 * column or formula drives that, by the column's or formula's value.
	 */
	public boolean isSuppressed(JRObjectTemplate template, JRecord record)
	{
		return isOn(template.suppressed, record);
	}

	/** Whether a template is to be suppressed when its data has no records (its SuppressedIfNoRecords). */
	public boolean isSuppressIfNoRecord(JRObjectTemplate template, JRecord record)
	{
		JetProperty p = template.getPropertyByName("SuppressedIfNoRecords");
		return p instanceof JetBoolean && isOn((JetBoolean)p, record);
	}

	private boolean isOn(JetBoolean b, JRecord record)
	{
		if (!b.isChangeByOther())
			return b.get();
		DbValue v = formulaValue(b.getChangeByObjectName(), record);
		return v != null && !v.isNull() && Boolean.valueOf(v.toString()).booleanValue();
	}

	/**
	 * The value a property's change-by object gives on the record: the record's cell of that
	 * name, else the report's formula of that name; null when neither gives one (a formula that
	 * fails is reported to the error listener). The formula's summaries (getAggValue) are
	 * computed, when it reads them, over the groups around the engine's current group.
	 */
	public DbValue formulaValue(String name, JRecord record)
	{
		if (record != null && record.indexOfCell(name) >= 0)
			return record.getCell(name);
		if (javaFormula == null)
			return null;
		try {
			final Group group = engine == null ? null : engine.getCurrentGroup();
			javaFormula.setAggObject(new java.util.AbstractList() {
				public Object get(int i) {
					return aggValue((AggDesc)javaFormula.getAggDescs().get(i), group);
				}

				public int size() {
					return javaFormula.getAggDescs().size();
				}
			});
			javaFormula.setRecord(record);
			return javaFormula.exec(name);
		} catch (Exception e) {
			if (rptListener != null)
				rptListener.noteError(Thread.currentThread(), e, 0, e.getMessage());
			return null;
		}
	}

	/**
	 * The value of an aggregation over the rows of its group: the group, or one above it, grouped
	 * by the aggregation's group field; the whole tree for another name (REPORT). SUM, AVG, MAX
	 * and MIN skip null values and are null when all are; COUNT counts the values that are not
	 * null. The formula's record is kept.
	 */
	private DbValue aggValue(AggDesc d, Group g)
	{
		while (g != null && g.getParent() != null
			&& !(g.getGroupValue() != null && d.groupname.replace("@", "").equalsIgnoreCase(g.getGroupByName())))
			g = g.getParent();
		if (g == null)
			return null;
		jet.connect.Record kept = javaFormula.getRecord();
		jet.util.IntVector rows = g.getRecordIndexs();
		DbValue acc = null;
		long n = 0;
		try {
			JRecord r = g.getDbBuffer().createRecord();
			for (int k = 0; k < rows.size(); k++) {
				r.setPosition(rows.elementAt(k));
				javaFormula.setRecord(r);
				DbValue v = d.onFml ? javaFormula.exec(d.fieldname) : r.getCell(d.fieldname);
				if (v == null || v.isNull())
					continue;
				n++;
				if (acc == null || d.function.equals("MAX") && javaFormula.gt(v, acc).get()
					|| d.function.equals("MIN") && javaFormula.lt(v, acc).get())
					acc = (DbValue)v.clone();
				else if (d.function.equals("SUM") || d.function.equals("AVG"))
					acc = javaFormula.add(acc, v);
			}
		} catch (Exception e) {
			throw new IllegalStateException(d.toString(), e);
		} finally {
			javaFormula.setRecord(kept);
		}
		return d.function.equals("COUNT") ? new jet.connect.DbInteger(n)
			: d.function.equals("AVG") && acc != null ? javaFormula.div(acc, new jet.connect.DbInteger(n)) : acc;
	}

	/** Whether a data container without records is suppressed (its SuppressedIfNoRecords on the record). */
	public boolean isSuppressEmpty(JetRptDataContainer container, JRecord record)
	{
		return isSuppressIfNoRecord(container, record);
	}

	/** The creator of the whole report, which keeps the pages each user group may see. */
	public ReportCreator getReportCreator()
	{
		return parent != null ? parent.getReportCreator() : reportCreator;
	}

	public void setReportCreator(ReportCreator creator)
	{
		this.reportCreator = creator;
	}

	/** The number of group trees the environments have fetched. */
	public static int getGTNum()
	{
		return gtNum;
	}

	/**
	 * The group tree of the container's data: its own rows, the root the run gave the stream of
	 * its group query;
	 * a container that takes its parent's data without rows of its own gets the parent manager's
	 * tree. Null when there is neither.
	 * @param links the conditions linking the container to its parent's record, null for none
	 */
	public Group getGroupTree(JetRptDataContainer container, boolean cache, JSubLinkContainer links,
		LayoutManager parent) throws JRScheduleException
	{
		Group root = engine.communicator.getSubRoot(getGroupQueryId(container));
		if (root == null && container.dataInherit.get() && parent != null)
			root = parent.getGroupTree();
		if (root != null)
			gtNum++;
		return root;
	}

	/**
	 * The id of the group query of the container: the sub index of its stream, for a report body
	 * the stream of the engine laying it out (0 for the main engine), else the stream named by
	 * the report's run-time alias and the container's instance name, joined by "__".
	 */
	public int getGroupQueryId(JetRptDataContainer container) throws JRScheduleException
	{
		if (container instanceof JetRptReportBody)
			return engine.communicator.subIndex(engine);
		jet.reportset.JetRptReport report = jet.reportset.JetRptReport.getReport(container);
		return engine.communicator.subIndex((report == null ? "" : report.getRuntimeReportAlias() + "__") + container.getInstName());
	}

	/**
	 * The key of the parameter values the section object is laid out with: the same values give
	 * the same key, each new set of values of the object the next key, from 0.
	 */
	public int getParameterKey(JetRptSectionObject object)
	{
		StringBuilder values = new StringBuilder(String.valueOf(object.getInstName()));
		java.util.TreeMap sorted = new java.util.TreeMap(engine.getParameters());
		for (java.util.Iterator it = sorted.entrySet().iterator(); it.hasNext();)
			values.append('\n').append(it.next());
		synchronized (parameterKeys) {
			Integer key = (Integer)parameterKeys.get(values.toString());
			if (key == null)
				parameterKeys.put(values.toString(), key = Integer.valueOf(parameterKeys.size()));
			return key.intValue();
		}
	}

	/** Notes whether the section object is being laid out for the last time of its iteration. */
	public void registerIterateInfo(JetRptSectionObject object, boolean lastTime)
	{
		iterateInfo.put(object, Boolean.valueOf(lastTime));
	}

	/**
	 * Starts the node of the table of contents of a container that is an anchor of it: named by
	 * the container, on the page being laid out, under the parent manager's node; the child
	 * manager's node from now (none for a container that is no anchor).
	 */
	public void createTOCNode(LayoutManager parentManager, LayoutManager manager, JetRptDataContainer container)
	{
		manager.currentNode = null;
		if (!container.anchor.get())
			return;
		TOCNode node = new TOCNode();
		node.setName(container.getInstName());
		node.setNodeDisplayValue(container.getInstName());
		node.setTocAnchor(container.anchor.get());
		node.setPage(engine.communicator.getCurPageNum());
		if (parentManager != null && parentManager.currentNode != null)
			parentManager.currentNode.add(node);
		manager.currentNode = node;
	}

	/** Ties the manager's node of the table of contents to the result laid out on the record. */
	public void setTOCNodeInfo(LayoutManager manager, JRVisiableResult result, JRecord record)
	{
		TOCNode node = manager.currentNode;
		if (node == null || result == null)
			return;
		node.dsObj = result;
		node.setPage(engine.communicator.getCurPageNum());
		node.setXY(result.getX(), result.getY());
	}

	/**
	 * A node whose anchor a formula (or column) turns off on the record is taken out of the
	 * table of contents.
	 */
	public void dealWithFormulaCTOC(TOCNode node, JRVisiableResult result, JRecord record)
	{
		if (node == null || result == null)
			return;
		JetBoolean anchor = ((jet.report.JetRptObject)result.getTemplate()).anchor;
		if (anchor.isChangeByOther() && !isOn(anchor, record) && node.getParent() != null)
			node.getParent().remove(node);
	}

	/**
	 * Column-level security hides the child of the container: the user may see no column of
	 * the container, or the child shows a column denied to the user.
	 */
	public boolean isDenyByCLS(JRObjectTemplate container, JRObjectTemplate child)
	{
		if (!(container instanceof JetRptDataContainer) || !engine.getDoCLS((JetRptDataContainer)container))
			return false;
		if (engine.getIsDenyAll((JetRptDataContainer)container))
			return true;
		java.util.Vector denied = (java.util.Vector)clsInfo.get(container);
		if (denied == null)
			clsInfo.put(container, denied = engine.getDeniedFlds((JetRptDataContainer)container));
		return child instanceof JetRptDBField && denied.contains(((JetRptDBField)child).columnName.get());
	}

	/** The container's children have been taken: its denied columns are let go. */
	public void removeCLSInfo(JRObjectTemplate container)
	{
		clsInfo.remove(container);
	}

	/**
	 * Calculates again, on a later pass, the values of the template's properties that other
	 * objects change: the stored values of those names are dropped and read anew for the
	 * manager's record.
	 */
	public void calculatePLFormulaM(LayoutManager manager, Object obj, AbstractCreator creator)
		throws JRScheduleException
	{
		JetObject template = obj instanceof JRObjectResult ? (JetObject)((JRObjectResult)obj).getTemplate() : (JetObject)obj;
		Hashtable store = (Hashtable)formulaValues.get(creator);
		if (store != null)
			for (Object p : template.getPropertyList())
				if (((JetProperty)p).isChangeByOther())
					store.remove(((JetProperty)p).getChangeByObjectName());
		calculatePLFormula(manager, obj, creator);
	}

	/**
	 * The creator is done with the container's rows: the engine that laid the container out lets
	 * go of the rows given for it.
	 */
	public void notifyFreeGroupFromCreator(AbstractCreator creator, JetRptDataContainer container)
	{
		java.util.Vector engines = engine.getCommunicator().getSubEngines();
		for (int i = 0; i < engines.size(); i++) {
			Object e = engines.get(i);
			if (e instanceof JSubReportEngine && ((JSubReportEngine)e).getDataContainer() == container) {
				Group root = ((JSubReportEngine)e).getMainEngine().getData(container);
				if (root != null)
					((JSubReportEngine)e).freeGroupResource(container, root);
			}
		}
	}

	private final Hashtable recMap = new Hashtable();

	/**
	 * The record a data container is laid out for: with data of its own, the first record of the
	 * engine's current group (the container's tree); else the parent manager's record. A record
	 * without cells when there is none.
	 */
	public JRecord getRecord(LayoutManager parent, JetRptDataContainer container)
	{
		JRecord record = null;
		Group group = engine.getCurrentGroup();
		if (!container.dataInherit.get() && group != null)
			record = group.peekFirstRecord(group.getBranchIdx());
		else if (parent != null)
			record = parent.getCurrentRecord();
		return record != null ? record : new FakeRecord();
	}

	/** Keeps a record under its id, for the DHTML pages that show it. */
	public void addRecordItemInRecMap(String id, JRecord record)
	{
		recMap.put(id, record);
	}

	/** The record kept under the id; null when none is. */
	public JRecord getRecordItem(String id)
	{
		return (JRecord)recMap.get(id);
	}
}
