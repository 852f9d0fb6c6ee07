package jet.rptservice.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.SortInfo;
import jet.dataengine.api.SortProcessor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.MidGroup;
import jet.dataengine.groupengine.MidGroupModel;
import jet.dataengine8.dbbuffer.DbBufferImpl;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.EngineEnvImpl;
import jet.util.JFieldValueNLSManager;

/**
 * The engine of one report of a running report set: it holds an engine for each view of the
 * report the run asks for (each with its own communicator and view centre), and prepares, runs,
 * stops and clears them view by view.
 */
public class JRSReportEngine {
	private final JetRptReport report;
	private final JRptSetEngine rptSetEngine;
	private final Hashtable viewEngines = new Hashtable();
	private final Vector viewNames = new Vector();
	private final Hashtable nlsManagers = new Hashtable();
	private final Vector runViews = new Vector();
	private boolean singleThread;
	/** Per data set name: the raw data id of its last fetch and the rows read from it. */
	private final Hashtable fetched = new Hashtable();

	public JRSReportEngine(JetRptReport report, JRptSetEngine rptSetEngine) {
		this.report = report;
		this.rptSetEngine = rptSetEngine;
	}

	public JetRptReport getReport() {
		return report;
	}

	public JRptSetEngine getRptSetEngine() {
		return rptSetEngine;
	}

	/** The centre of this report in the run. */
	public ReportCenter getReportCenter() {
		return rptSetEngine.getReportSetCenter().getReportCenter(report.getInstName());
	}

	/** The views' layout runs on the caller's thread. */
	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
		for (int i = 0; i < viewNames.size(); i++)
			getViewEngine((String) viewNames.elementAt(i)).singleThread = singleThread;
	}

	/** Makes an engine for each named view that has none yet. */
	public void createViewEngine(JetRptReport rpt, String[] names) {
		for (int i = 0; names != null && i < names.length; i++) {
			if (viewEngines.containsKey(names[i]))
				continue;
			JReportEngine e = new JReportEngine(rpt, new JCommunicator());
			e.singleThread = singleThread;
			e.setRptSetEngine(rptSetEngine);
			viewEngines.put(names[i], e);
			viewNames.addElement(names[i]);
			e.setReportViewCenter(new ReportViewCenter(getReportCenter(), e, names[i]));
		}
	}

	/**
	 * Makes the view engines a report set run of the status needs: the current view for the
	 * current report (status 0), every view otherwise.
	 */
	public void createViewEngine(JetRptReport rpt, int rptStatus) {
		String cur = rpt.getCurViewName();
		createViewEngine(rpt, rptStatus == 0 && cur != null && cur.length() > 0 ? new String[] {cur} : rpt.getAllViewName());
	}

	public JReportEngine getViewEngine(String viewName) {
		return viewName == null ? null : (JReportEngine) viewEngines.get(viewName);
	}

	/** The view engines, in the order they were made. */
	public Vector getViewEngines() {
		Vector v = new Vector();
		for (int i = 0; i < viewNames.size(); i++)
			v.addElement(viewEngines.get(viewNames.elementAt(i)));
		return v;
	}

	/** The names of the views that have engines, in the order they were made. */
	public String[] getViewNames() {
		return (String[]) viewNames.toArray(new String[viewNames.size()]);
	}

	/** The names of the views that have engines, in the order they were made. */
	public Vector getViewNameList() {
		return new Vector(viewNames);
	}

	/** Readies the views before their parameters are read: their centres take in their data sets. */
	public void preinitEngine(String[] names, boolean forceInit) {
		for (int i = 0; names != null && i < names.length; i++) {
			JReportEngine e = getViewEngine(names[i]);
			if (e != null && (forceInit || e.getReportViewCenter().getBindedDataSet().isEmpty()))
				e.getReportViewCenter().refreshDataSet();
		}
	}

	public void preinitEngineAbsolute(String[] names) {
		preinitEngine(names, true);
	}

	/** Readies the views to run: what an earlier run left is cleared (always with forceInit). */
	public void initRunEngine(String[] names, boolean forceInit) {
		for (int i = 0; names != null && i < names.length; i++) {
			JReportEngine e = getViewEngine(names[i]);
			if (e != null && (forceInit || !runViews.contains(names[i])))
				e.closeAllGroups();
		}
	}

	public void initRunEngineAbsolute(String[] names) {
		initRunEngine(names, true);
	}

	/** Runs the views with their styles and NLS applied. */
	public void runReportView(String[] names) {
		runReportView(names, true);
	}

	/**
	 * Runs the views (first applying their styles and NLS when asked): each view's data sets are
	 * run (those already holding their data are not asked again) and the views its sub reports'
	 * report set engines were prepared for, then the view is laid out over the rows its data sets
	 * fetched (its communicator takes the pages, its stream engine a copy of the run's listeners
	 * and the run's compiled formulas of its first data set's data source), or its communicator
	 * fails when a data set failed.
	 */
	public void runReportView(String[] names, boolean applyStyle) {
		for (int i = 0; names != null && i < names.length; i++) {
			JReportEngine e = getViewEngine(names[i]);
			if (e == null)
				continue;
			e.getCommunicator().setFinish(false);
			if (applyStyle)
				applyStyleNls(names[i], true);
			e.getReportViewCenter().refreshDataSet();
			Vector ds = e.getReportViewCenter().getBindedDataSet();
			boolean failed = false;
			for (int j = 0; j < ds.size(); j++) {
				try {
					rptSetEngine.runDataSet((String) ds.elementAt(j), false);
					String source = j > 0 ? null : e.getReportViewCenter().getDataSet((String) ds.elementAt(0)).getDataSourceName();
					if (j == 0)
						e.setJavaFormula(source == null || source.isEmpty() ? null : rptSetEngine.getReportSetCenter().getJavaFormula(source));
				} catch (JRScheduleException ex) {
					JRLog.error(2, ex);
					e.setErrorFlag();
					failed = true;
				}
			}
			JSubRptSetEngine[] subs = e.getReportViewCenter().getAllSubRptSetEngine();
			for (int j = 0; j < subs.length; j++) {
				Vector engines = subs[j].getAllReportEngines();
				for (int k = 0; k < engines.size(); k++) {
					JRSReportEngine sub = (JRSReportEngine) engines.elementAt(k);
					sub.runReportView(sub.getViewNames(), applyStyle);
				}
			}
			if (!runViews.contains(names[i]))
				runViews.addElement(names[i]);
			if (failed || !giveData(e))
				e.getCommunicator().fault();
			else
				e.runLayout(rptSetEngine.getListeners() == null ? null : new Vector(rptSetEngine.getListeners()));
		}
	}

	/**
	 * Gives each data container of the view that reads data of its own the rows its data set
	 * fetched in the run, as a group tree; false when the rows could not be read.
	 */
	private boolean giveData(JReportEngine e) {
		Vector cs = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(e.getReport(), JetRptDataContainer.class, cs);
		try {
			for (int i = 0; i < cs.size(); i++) {
				JetRptDataContainer c = (JetRptDataContainer) cs.elementAt(i);
				DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(c);
				DbBufferImpl b = ds == null || !e.canGetQueryForSelf(c) ? null : rows(ds.getName());
				if (b != null)
					e.setData(c, groupTree(c, copy(b), rptSetEngine.getSortMemorySize()));
			}
			return true;
		} catch (Exception ex) {
			JRLog.error(2, ex);
			e.setErrorFlag();
			return false;
		}
	}

	/**
	 * The rows the data set fetched in the run, read once for each fetch (the report engines of
	 * the run share them); null when it fetched none.
	 */
	private DbBufferImpl rows(String dataSetName) throws DSException, JRStopEngineException, SQLException {
		DataSetCenter dsc = rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);
		Integer id = dsc == null ? null : dsc.getRawDataId();
		if (id == null)
			return null;
		Vector engines = rptSetEngine.getAllReportEngines();
		for (int i = 0; i < engines.size(); i++) {
			Object[] kept = (Object[]) ((JRSReportEngine) engines.elementAt(i)).fetched.get(dataSetName);
			if (kept != null && kept[0].equals(id))
				return (DbBufferImpl) kept[1];
		}
		ResultSet rs = rptSetEngine.getDataService().getDataResult(id.intValue());
		if (rs == null)
			return null;
		ResultSetMetaData md = rs.getMetaData();
		DbColDesc[] cols = new DbColDesc[md.getColumnCount()];
		for (int i = 0; i < cols.length; i++)
			cols[i] = new DbColDesc(md.getColumnLabel(i + 1), md.getColumnType(i + 1), md.getPrecision(i + 1),
					md.getScale(i + 1), md.isNullable(i + 1));
		RecordModelInfo info = new RecordModelInfo(cols);
		DbBufferImpl b = new DbBufferImpl(info, new LeafGroupList());
		RecordImpl r = new RecordImpl(info);
		while (rs.next()) {
			for (int i = 0; i < cols.length; i++)
				r.getCell(i).set(rs, i + 1);
			b.addRecord(r);
		}
		fetched.put(dataSetName, new Object[] {id, b});
		return b;
	}

	/** A buffer of its own over the rows of the buffer (each container reads its rows apart). */
	private static DbBufferImpl copy(DbBufferImpl b) {
		DbBufferImpl c = new DbBufferImpl(b.getRecordModelInfo(), new LeafGroupList());
		RecordImpl r = new RecordImpl(b.getRecordModelInfo());
		DbValue[] cells = cells(r);
		for (int i = 0; i < b.getCurrentEnd(); i++) {
			b.read(i, cells);
			c.addRecord(r);
		}
		return c;
	}

	private static DbValue[] cells(JRecord r) {
		DbValue[] cells = new DbValue[r.columnCount()];
		for (int j = 0; j < cells.length; j++)
			cells[j] = r.getCell(j);
		return cells;
	}

	/**
	 * The rows grouped as the group panels nested in the container group them (outermost first),
	 * each level by its group-by column, sorted by the data engine ({@link #sort}); a level's
	 * model is made by its panel, the root's by none.
	 */
	private static Group groupTree(JetRptDataContainer c, DbBufferImpl b, int sortMemory) {
		Vector panels = new Vector();
		for (Object o = c; (o = child((JetObject) o, JetRptGroupPanel.class)) != null;)
			panels.addElement(o);
		LeafGroupModel leaves = new LeafGroupModel(panels.size(), b);
		IntVector all = new IntVector();
		for (int i = 0; i < b.getCurrentEnd(); i++)
			all.addElement(i);
		Group root;
		if (panels.isEmpty()) {
			root = new LeafGroup(leaves, null, null, -1, all);
		} else {
			leaves.setModelCreater(panels.lastElement());
			root = new MidGroup(new MidGroupModel(0, b.getRecordModelInfo()), leaves, null, null, -1);
			addGroups((MidGroup) root, panels, 0, leaves, b, all);
		}
		sort(c, panels, root, b.getRecordModelInfo(), sortMemory);
		return root;
	}

	/**
	 * Has the data engine sort the tree: each panel's groups in its group order (a panel of group
	 * type 2 keeps the order the groups come in), each leaf's records by the columns and orders of
	 * the container's sort, in memory, or on disk past the run's sort memory size (MB; -1 for none).
	 */
	private static void sort(JetRptDataContainer c, Vector panels, Group root, RecordModelInfo info, int sortMemory) {
		IntKeyHashtable groups = new IntKeyHashtable();
		IntKeyHashtable records = new IntKeyHashtable();
		for (int i = 0; i < panels.size(); i++) {
			JetRptGroupPanel p = (JetRptGroupPanel) panels.elementAt(i);
			groups.put(i, new SortInfo(new DbColDesc[0],
					new int[] {p.groupType.get() == 2 ? -1 : GroupConstant.getOrderForString(p.groupOrder.get())}));
		}
		JetRptSortContainer s = (JetRptSortContainer) child(c, JetRptSortContainer.class);
		int n = s == null ? 0 : s.sortBy.get().size();
		DbColDesc[] cols = new DbColDesc[n];
		int[] orders = new int[n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < info.getColDescs().length; j++)
				if (info.getColDescs()[j].getColName().equalsIgnoreCase((String) s.sortBy.get().elementAt(i)))
					cols[i] = info.getColDescs()[j];
			orders[i] = GroupConstant.getOrderForString((String) s.sortOrder.get().elementAt(i));
		}
		if (n > 0)
			records.put(panels.size(), new SortInfo(cols, orders));
		new SortProcessor().doSort(new IntKeyHashtable[] {groups, records}, root, sortMemory);
	}

	/** Adds to the parent a group for each value of the level's group-by column among the rows. */
	private static void addGroups(MidGroup parent, Vector panels, int level, LeafGroupModel leaves, DbBufferImpl b, IntVector rows) {
		String by = ((JetRptGroupPanel) panels.elementAt(level)).groupBy.get();
		MidGroupModel model = new MidGroupModel(level + 1, b.getRecordModelInfo());
		model.setModelCreater(panels.elementAt(level));
		LinkedHashMap groups = new LinkedHashMap();
		JRecord r = new RecordImpl(b.getRecordModelInfo());
		DbValue[] cells = cells(r);
		for (int i = 0; i < rows.size(); i++) {
			b.read(rows.elementAt(i), cells);
			DbValue v = (DbValue) r.getCell(by).clone();
			IntVector g = (IntVector) groups.get(v);
			if (g == null)
				groups.put(v, g = new IntVector());
			g.addElement(rows.elementAt(i));
		}
		for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
			Map.Entry g = (Map.Entry) it.next();
			if (level == panels.size() - 1) {
				parent.addSubgroup(new LeafGroup(leaves, (DbValue) g.getKey(), by, -1, (IntVector) g.getValue()));
			} else {
				MidGroup sub = new MidGroup(model, leaves, (DbValue) g.getKey(), by, -1);
				addGroups(sub, panels, level + 1, leaves, b, (IntVector) g.getValue());
				parent.addSubgroup(sub);
			}
		}
	}

	/** The first of the object's children of the class, null when it has none. */
	private static Object child(JetObject o, Class k) {
		for (int i = 0; i < o.getChildren().size(); i++)
			if (k.isInstance(o.getChildren().get(i)))
				return o.getChildren().get(i);
		return null;
	}

	/** Whether the view was run and not cleared since. */
	public boolean isRun(String viewName) {
		return runViews.contains(viewName);
	}

	/** Lays the view out again; false when it has no engine or was never run. */
	public boolean relayout(String viewName) {
		JReportEngine e = getViewEngine(viewName);
		if (e == null || !runViews.contains(viewName))
			return false;
		e.closeAllGroups();
		runReportView(new String[] {viewName}, false);
		return true;
	}

	/**
	 * Has the view laid out with the run's NLS and dynamic style: its centre lays out the view
	 * the style group makes (the designed view when none). With reRun a view already run is run
	 * again.
	 */
	public void applyStyleNls(String viewName, boolean reRun) {
		JReportEngine e = getViewEngine(viewName);
		if (e == null)
			return;
		ReportViewCenter vc = e.getReportViewCenter();
		vc.setStyleGroup(rptSetEngine.getEngineEnv() instanceof EngineEnvImpl
				? ((EngineEnvImpl) rptSetEngine.getEngineEnv()).getStyleGroup(report.getInstName()) : null);
		if (reRun && runViews.contains(viewName))
			vc.refreshDataSet();
	}

	/** The view's field value translations for the run's locale (made on first use). */
	public JFieldValueNLSManager getNLSManager(String viewName) {
		if (getViewEngine(viewName) == null)
			return null;
		JFieldValueNLSManager m = (JFieldValueNLSManager) nlsManagers.get(viewName);
		if (m == null) {
			m = new JFieldValueNLSManager(rptSetEngine.getLocale());
			nlsManagers.put(viewName, m);
		}
		return m;
	}

	/** Stops the view's layout. */
	public void stop(String viewName) {
		JReportEngine e = getViewEngine(viewName);
		if (e != null)
			e.stopLayoutOnly();
		runViews.removeElement(viewName);
	}

	/** Drops the data the view's last run left. */
	public void clear(String viewName) {
		JReportEngine e = getViewEngine(viewName);
		if (e != null)
			e.closeAllGroups();
		runViews.removeElement(viewName);
	}

	/** Drops the view's engine. */
	public void clearMem(String viewName) {
		clear(viewName);
		viewEngines.remove(viewName);
		viewNames.removeElement(viewName);
		nlsManagers.remove(viewName);
	}

	/** Drops every view engine and the rows read for them. */
	public void clearMem() {
		String[] names = getViewNames();
		for (int i = 0; i < names.length; i++)
			clearMem(names[i]);
		fetched.clear();
	}

	/**
	 * Drops the data the named data containers of the view hold: the view's communicator keeps
	 * the buffers of all its containers together, so naming any container drops them all.
	 */
	public void closeRelatedDataInstance(String viewName, String[] containerNames) {
		JReportEngine e = getViewEngine(viewName);
		if (e != null && containerNames != null && containerNames.length > 0)
			e.closeAllGroups();
	}

	/** The layout threads running now in the views' thread groups. */
	public Thread[] getAllThreads() {
		Vector all = new Vector();
		for (int i = 0; i < viewNames.size(); i++) {
			ThreadGroup g = getViewEngine((String) viewNames.elementAt(i)).threadGroup;
			Thread[] t = new Thread[g.activeCount() + 1];
			int n = g.enumerate(t, false);
			for (int j = 0; j < n; j++)
				all.addElement(t[j]);
		}
		return (Thread[]) all.toArray(new Thread[all.size()]);
	}
}
