package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.bean.JREngine;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.JetRptFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUFormula;
import jet.jetc.ReadFailureException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParameterField;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.util.UsedFieldCollector;

/**
 * What a running report set knows of one view of a report, as the view's engine found it: the
 * report view laid out (the original one, or a copy made for NLS or a dynamic style), the tree of
 * its data containers with the parameters they use, the parameters the view shows, the data sets
 * it is bound to, the sub reports it runs (their report set engines and view engines, a shared
 * report set engine once for all sub reports showing that report set), the browse filters and
 * sorts and the filter control values the user chose, and its navigator state.
 */
public class ReportViewCenter implements IReportViewCenter {
	private final String viewName;
	private DataContainerNode rootDataContainer;
	private SubRptParamInfo subRptParamInfo = new SubRptParamInfo();
	private Vector bindedDataSet = new Vector();
	private Hashtable parameters = new Hashtable();
	private final NavigatorInfo[] navigatorInfos = new NavigatorInfo[2];
	private ReportCenter rptCenter;
	private JReportEngine viewEngine;
	private JetRptReport oriReportView;
	private JetRptReport reportView;
	private String styleGroup;
	private SubReportInfo subRptInfo;
	private final Map subRptInfoMap = new HashMap();
	private final Map subRptShareMap = new HashMap();
	private final Vector subRptSetEngines = new Vector();
	private final Vector subReportEngines = new Vector();
	private final Vector linkEngines = new Vector();
	private final Map browseFilters = new HashMap();
	private final Map sortContainers = new HashMap();
	private final Map filterCtrlValues = new HashMap();

	public ReportViewCenter(String viewName, DataContainerNode rootDataContainer) {
		this.viewName = viewName;
		this.rootDataContainer = rootDataContainer;
	}

	/** The centre of the view laid out by the engine, for the report of the report centre. */
	public ReportViewCenter(ReportCenter rptCenter, JReportEngine viewEngine, String viewName) {
		this(rptCenter, viewEngine, viewName, viewEngine.getReport());
	}

	/** The centre of a view of the given report laid out by the engine (a sub report's view). */
	public ReportViewCenter(ReportCenter rptCenter, JReportEngine viewEngine, String viewName, JetRptReport report) {
		this(viewName, null);
		this.rptCenter = rptCenter;
		this.viewEngine = viewEngine;
		this.oriReportView = report;
		this.reportView = oriReportView;
		refreshDataSet();
	}

	public String getViewName() {
		return viewName;
	}

	public ReportCenter getRptCenter() {
		return rptCenter;
	}

	public JReportEngine getReportViewEngine() {
		return viewEngine;
	}

	/** The report view as designed. */
	public JetRptReport getOriReportView() {
		return oriReportView;
	}

	/** The report view laid out: the designed one, or a copy with NLS or a dynamic style. */
	public JetRptReport getReportView() {
		return reportView;
	}

	/** The style group the view is laid out with, null for the designed style. */
	public String getStyleGroup() {
		return styleGroup;
	}

	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}

	/** The view's own container, the root of its data containers' tree. */
	public DataContainerNode getRootDataContainer() {
		return rootDataContainer;
	}

	public SubRptParamInfo getSubRptParamInfo() {
		return subRptParamInfo;
	}

	public void setSubRptParamInfo(SubRptParamInfo info) {
		this.subRptParamInfo = info;
	}

	/** The names of the data sets the view's containers read, each once. */
	public Vector getBindedDataSet() {
		return bindedDataSet;
	}

	/** The names of the data sets the view's containers read, each once. */
	public Vector getUsedDataSet() {
		return bindedDataSet;
	}

	/** Name to ParamDesc of the parameters the view shows. */
	public Hashtable getParameters() {
		return parameters;
	}

	public void setParameters(Hashtable parameters) {
		this.parameters = parameters;
	}

	/** The navigator state of the given kind (0 normal, 1 built-in), or null when there is none. */
	public NavigatorInfo getNavigatorInfo(int type) {
		return navigatorInfos[type];
	}

	private Vector dataContainers() {
		Vector v = new Vector();
		if (reportView != null)
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(reportView,
					JetRptDataContainer.class, v);
		return v;
	}

	/**
	 * Reads again the data sets the view's data containers are bound to, and has the centre of
	 * each take in what the view reads of it.
	 */
	public void refreshDataSet() {
		Vector names = new Vector();
		Vector containers = dataContainers();
		for (int i = 0; i < containers.size(); i++) {
			DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer) containers.elementAt(i));
			if (ds != null && !names.contains(ds.getName()))
				names.addElement(ds.getName());
		}
		bindedDataSet = names;
		rootDataContainer = buildContainerTree(containers);
		ReportSetCenter rsc = rptCenter == null ? null : rptCenter.getRptSetCenter();
		for (int i = 0; rsc != null && i < names.size(); i++) {
			DataSetCenter dsc = rsc.getDataSetCenter((String) names.elementAt(i));
			if (dsc != null)
				dsc.refresh(this);
		}
	}

	/**
	 * The tree of the view's data containers (each under its nearest enclosing container) with
	 * the parameters each uses: those its data set's query uses, and those its parameter fields
	 * show that the data set does not give.
	 */
	private DataContainerNode buildContainerTree(Vector containers) {
		DataContainerNode root = new DataContainerNode(null);
		Map nodes = new HashMap();
		for (int i = 0; i < containers.size(); i++) {
			JetRptDataContainer c = (JetRptDataContainer) containers.elementAt(i);
			DataContainerNode node = new DataContainerNode(c);
			nodes.put(c, node);
			DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(c);
			Vector used = ds instanceof JetRptDataSet
					? ObjectLogicFactory.getDataSetLogic().getUsedParameterNames((JetRptDataSet) ds) : new Vector();
			for (int j = 0; j < used.size(); j++)
				node.addUsedParamName((String) used.elementAt(j), false);
			Vector fields = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(c, JetRptParameterField.class, fields);
			for (int j = 0; j < fields.size(); j++) {
				String name = ((JetRptParameterField) fields.elementAt(j)).param.get();
				if (name != null && name.length() > 0 && !used.contains(name))
					node.addUsedParamName(name, true);
			}
		}
		for (int i = 0; i < containers.size(); i++) {
			JetRptDataContainer c = (JetRptDataContainer) containers.elementAt(i);
			Object p = c.getParent();
			while (p instanceof jet.controls.JetObject && !nodes.containsKey(p))
				p = ((jet.controls.JetObject) p).getParent();
			DataContainerNode parent = p == null ? root : (DataContainerNode) nodes.get(p);
			parent.addChild((DataContainerNode) nodes.get(c));
		}
		return root;
	}

	/** The instance names of the view's data containers. */
	public String[] getAllDataContainerNames() {
		Vector containers = dataContainers();
		String[] names = new String[containers.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JetRptDataContainer) containers.elementAt(i)).getInstName();
		return names;
	}

	/** The view's data containers, as one container info. */
	public ContainerInfo[] getContainerInfos() {
		return new ContainerInfo[] {new ContainerInfo(getAllDataContainerNames())};
	}

	/** The report set's data set of the name. */
	public DataSet getDataSet(String dataSetName) {
		JetRptReportSet set = rptCenter == null ? null : rptCenter.getRptSetCenter().getRptSet();
		return set == null ? null : set.getDataSet(dataSetName);
	}

	/** The mapping names of the fields of the kind (see {@link UsedFieldCollector}) the view shows from the data set. */
	public Vector getDataSetMappingFields(int type, String dataSetName) {
		return UsedFieldCollector.collect(reportView, dataSetName)[type];
	}

	/** The mapping names of the fields of the kind the view shows, from all its data sets. */
	public Vector getMappingFields(int type) {
		Vector all = new Vector();
		for (int i = 0; i < bindedDataSet.size(); i++) {
			Vector v = getDataSetMappingFields(type, (String) bindedDataSet.elementAt(i));
			for (int j = 0; j < v.size(); j++)
				if (!all.contains(v.elementAt(j)))
					all.addElement(v.elementAt(j));
		}
		return all;
	}

	/**
	 * Upper-case name to catalog formula of the report formulas (the view's JetRptFormula
	 * objects) placed in the view's data containers that read the data set: the data set's query
	 * computes them with the catalog's formulas.
	 */
	public Hashtable getCFFormulas(String dataSetName) {
		Hashtable t = new Hashtable();
		Vector formulas = new Vector();
		if (reportView != null)
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(reportView, JetRptFormula.class, formulas);
		for (int i = 0; i < formulas.size(); i++) {
			JetRptFormula f = (JetRptFormula) formulas.elementAt(i);
			DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(f);
			if (ds != null && ds.getName().equals(dataSetName) && f.getName() != null)
				t.put(f.getName().toUpperCase(), new JetUFormula(f.getName(), f.expr.get()));
		}
		return t;
	}

	/**
	 * Upper-case name to catalog formula of the on-the-fly formulas of the business logic the
	 * data set reads (empty for a data set over a plain query).
	 */
	public Hashtable getFlyFormulas(String dataSetName) {
		Hashtable t = new Hashtable();
		DataSet ds = getDataSet(dataSetName);
		if (ds == null)
			return t;
		Scope scope = new Scope(reportView, ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(),
				ds.getBlName(), ds.getDataResourceType());
		Vector fly = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(scope);
		for (int i = 0; i < fly.size(); i++) {
			JetUFormula f = ((JetRptFlyFormula) fly.elementAt(i)).getJetUFormula();
			if (f != null)
				t.put(f.getResourceNameInUpperCase(), f);
		}
		return t;
	}

	/** The aggregate functions of crosstab cells, by the function codes of a cube measure. */
	private static final List FUNCTIONS = java.util.Arrays.asList(new String[] {"COUNT", "SUM", "MIN", "MAX"});

	/**
	 * The dimensions (header fields) and measures (aggregate cells) of the view's crosstabs that
	 * read the data set; a cell of a function other than count, sum, min, max or average is left
	 * to the layout.
	 */
	public List getDataSetCubeViewInfo(String dataSetName) {
		List l = new ArrayList();
		Vector tabs = new Vector();
		if (reportView != null)
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(reportView, JetRptCTCrossTab.class, tabs);
		for (int i = 0; i < tabs.size(); i++) {
			JetRptCTCrossTab tab = (JetRptCTCrossTab) tabs.elementAt(i);
			DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(tab);
			if (ds == null || !ds.getName().equals(dataSetName))
				continue;
			Vector heads = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tab, JetRptCTHdDBField.class, heads);
			for (int j = 0; j < heads.size(); j++) {
				JetRptCTHdDBField h = (JetRptCTHdDBField) heads.elementAt(j);
				String dim = h.dimensionName.get();
				l.add(new DimensionDesc(dim == null || dim.length() == 0 ? h.columnName.get() : dim, h.columnName.get()));
			}
			Vector cells = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tab, JetRptCTAggField.class, cells);
			for (int j = 0; j < cells.size(); j++) {
				JetRptCTAggField a = (JetRptCTAggField) cells.elementAt(j);
				String fn = a.function.get() == null ? "" : a.function.get().toUpperCase();
				int code = fn.equals("AVG") || fn.equals("AVERAGE") ? 5 : FUNCTIONS.indexOf(fn);
				if (code >= 0)
					l.add(new MDimensionDesc(fn + "_" + a.columnName.get(), a.columnName.get(), code));
			}
		}
		return l;
	}

	/** The browse filter of each data container the user filtered (instance name to filter). */
	public Map getBrowseFilters() {
		return browseFilters;
	}

	public IBooleanExpression getBrowseFilter(String instName) {
		return (IBooleanExpression) browseFilters.get(instName);
	}

	/** The sort of each data container the user sorted (instance name to sort container). */
	public Map getRptSortContainers() {
		return sortContainers;
	}

	public JetRptSortContainer getBrowseSortContainer(String instName) {
		return (JetRptSortContainer) sortContainers.get(instName);
	}

	/** The values chosen in the filter control, null when none were. */
	public List getFilterCtrlValue(JetRptFilterControl control) {
		return (List) filterCtrlValues.get(control.getInstName());
	}

	/** The tree of the view's sub reports (its root stands for the view). */
	public SubReportInfo getSubRptInfo() {
		return subRptInfo;
	}

	public void setSubRptInfo(SubReportInfo info) {
		this.subRptInfo = info;
	}

	/** Indexes the nodes of the sub report tree by their report set names. */
	public void setUpSubRptInfoMap() {
		subRptInfoMap.clear();
		if (subRptInfo == null)
			return;
		for (Enumeration e = subRptInfo.preorderEnumeration(); e.hasMoreElements();) {
			SubReportInfo info = (SubReportInfo) e.nextElement();
			if (!info.isRoot()) {
				List l = (List) subRptInfoMap.get(info.getSubRptSetName());
				if (l == null)
					subRptInfoMap.put(info.getSubRptSetName(), l = new ArrayList());
				l.add(info);
			}
		}
	}

	public void clearSubRptInfoMap() {
		subRptInfoMap.clear();
	}

	/** Notes the engine of each shared sub report set, to be run once for all its sub reports. */
	public void setUpSubRptShareMap() {
		subRptShareMap.clear();
		for (int i = 0; i < subRptSetEngines.size(); i++) {
			JSubRptSetEngine e = (JSubRptSetEngine) subRptSetEngines.elementAt(i);
			if (e.isShared())
				subRptShareMap.put(e.getReportSetCenter().getRptSetName(), e);
		}
	}

	/**
	 * Makes the engines of a sub report of this view: the engine of the report set it runs (a
	 * shared one is made once per report set), prepared for the sub report's view of the report
	 * set's current report (its current or first view when the sub report names none), and the
	 * engine laying it out in this view, which shows that view's centre.
	 */
	public void initSubReportEngine(JRptSetEngine engine, SubReportInfo info, JReportEngine mainViewEngine, boolean shared)
			throws JRScheduleException {
		String name = info.getSubRptSetName();
		JSubRptSetEngine subEngine = shared ? (JSubRptSetEngine) subRptShareMap.get(name) : null;
		if (subEngine == null) {
			JetRptReportSet set;
			try {
				set = engine.createSubReportSet(name);
			} catch (ReadFailureException e) {
				throw new JRScheduleException(220009, new String[] {name}, e);
			}
			subEngine = new JSubRptSetEngine(name, set, engine, shared);
			subEngine.setParentEngine(mainViewEngine);
			if (shared)
				subRptShareMap.put(name, subEngine);
			subRptSetEngines.addElement(subEngine);
		}
		JReportEngine parent = viewEngine != null ? viewEngine : mainViewEngine;
		JSubReportEngine subViewEngine = new JSubReportEngine(parent, info.getSubReport());
		JetRptReportSet subSet = subEngine.getReportSet();
		String subRptName = subSet.getCurReportId();
		JetRptReport subRpt = subSet.getReport(subRptName);
		String view = info.getSubReport().view.get();
		if (view == null || view.length() == 0)
			view = subRpt.getCurViewName() != null && subRpt.getCurViewName().length() > 0 ? subRpt.getCurViewName()
					: subRpt.getAllViewName()[0];
		if (subEngine.getReportViewEngine(subRptName, view) == null)
			subEngine.prepareReportEngines(subRptName, view);
		subViewEngine.setRptSetEngine(subEngine);
		subViewEngine.setReportViewCenter(subEngine.getReportViewEngine(subRptName, view).getReportViewCenter());
		subReportEngines.addElement(subViewEngine);
		info.setShared(shared);
		info.setSubRptSetEngine(subEngine);
		info.setSubRptViewEngine(subViewEngine);
	}

	/** The engines of the report sets of the view's sub reports. */
	public JSubRptSetEngine[] getAllSubRptSetEngine() {
		return (JSubRptSetEngine[]) subRptSetEngines.toArray(new JSubRptSetEngine[subRptSetEngines.size()]);
	}

	/** The engines laying out the view's sub reports. */
	public JSubReportEngine[] getAllSubReportEngine() {
		return (JSubReportEngine[]) subReportEngines.toArray(new JSubReportEngine[subReportEngines.size()]);
	}

	/** The engines of the reports opened through the view's links. */
	public JREngine[] getAllLinkReportEngine() {
		return (JREngine[]) linkEngines.toArray(new JREngine[linkEngines.size()]);
	}

	/** Drops the engines of the view's sub reports, before they are made again. */
	public void clearSubEngines() {
		subRptSetEngines.clear();
		subReportEngines.clear();
		subRptShareMap.clear();
	}

	/** The sub reports placed in the view's report. */
	public JetRptSubReport[] getSubReportsOfSubEngine() {
		Vector v = new Vector();
		if (reportView != null)
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(reportView, JetRptSubReport.class, v);
		return (JetRptSubReport[]) v.toArray(new JetRptSubReport[v.size()]);
	}

	/** Lays out the view the run's NLS and style group make of the designed view. */
	public void applyNLSorDynamicStyle() {
		JRptSetEngine engine = viewEngine == null ? null : viewEngine.getRptSetEngine();
		reportView = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(oriReportView, styleGroup,
				engine == null ? null : engine.getNLSParam(), false);
	}
}
