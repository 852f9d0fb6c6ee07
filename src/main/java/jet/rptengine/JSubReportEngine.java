package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubReport;
import jet.formula.FormulaQueue;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUDSField;
import jet.universe.JetUUserDataSource;

/**
 * The engine of a sub-report or of a data component (table, crosstab, chart) inside a report: it
 * shares the main engine's report and communicator and lays out the rows of its own container.
 */
public class JSubReportEngine extends JReportEngine
{
	private final JReportEngine mainEngine;
	private final JetRptDataContainer container;
	private final Hashtable dsSubRpts = new Hashtable();
	private final Vector subLinks = new Vector();
	private FormulaQueue formulaQueue = new FormulaQueue();
	private JSubLinkContainer linkContainer;

	/** The engine of the container, inside the report of the parent engine. */
	public JSubReportEngine(JReportEngine parent, JetRptDataContainer container)
	{
		super(parent.getReport(), parent.communicator);
		this.mainEngine = parent instanceof JSubReportEngine ? ((JSubReportEngine)parent).getMainEngine() : parent;
		this.container = container;
		this.singleThread = parent.singleThread;
		this.isDHTML = parent.isDHTML;
		this.threadGroup = parent.threadGroup;
	}

	/** The engine of the whole report. */
	public JReportEngine getMainEngine()
	{
		return mainEngine;
	}

	/** The engine of the whole report. */
	public JReportEngine getReportEngine()
	{
		return mainEngine;
	}

	/** The container this engine lays out. */
	public JetRptDataContainer getDataContainer()
	{
		return container;
	}

	/** A data component (table, crosstab, chart) rather than a sub-report. */
	public boolean isCompEngine()
	{
		return !(container instanceof JetRptSectionObject);
	}

	/** The container is linked to the rows of its parent by sub-links. */
	public boolean hasSubLink()
	{
		for (int i = 0; i < container.getChildren().size(); i++)
			if (container.getChildren().get(i) instanceof JetRptSubLink)
				return true;
		return false;
	}

	/** Sets the x positions of the fields of its sections (see {@link JReportEngine#fldToX}). */
	public void setFldToX(Hashtable fldToX)
	{
		this.fldToX = fldToX;
	}

	/** The result of the sub-report object laid out last, null when there is none. */
	public DSSubReport getDSSubRpt(JetRptSectionObject object)
	{
		return (DSSubReport)dsSubRpts.get(object);
	}

	public void setDSSubRpt(JetRptSectionObject object, DSSubReport result)
	{
		dsSubRpts.put(object, result);
	}

	/** Forgets what the last layout left: the results and the current record. */
	public void clear()
	{
		dsSubRpts.clear();
		setCurrentRecord(null);
	}

	/** The formulas of the container queued by where they are calculated (empty until queued). */
	public FormulaQueue getFormulaQueue()
	{
		return formulaQueue;
	}

	/**
	 * Prepares the engine before its container is laid out the first time: its formula queue
	 * starts empty and the sub-links of the container (not its return values) are collected.
	 */
	public void preinitEngine()
	{
		formulaQueue = new FormulaQueue();
		subLinks.removeAllElements();
		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) instanceof JetRptSubLink && !(children.get(i) instanceof JetRptSubReturnValue))
				subLinks.addElement(children.get(i));
	}

	/**
	 * Takes the values of the sub-links from the parent's record: each sub column becomes a
	 * parameter of this engine holding the value of its main column (null without a record).
	 */
	public void refreshSubLink(JReportEngine parent, JRecord parentRecord)
	{
		linkContainer = new JSubLinkContainer(container);
		for (int i = 0; i < subLinks.size(); i++) {
			JetRptSubLink link = (JetRptSubLink)subLinks.elementAt(i);
			linkContainer.initialSubLinks(parent, link, parentRecord);
			Object[] condition = (Object[])linkContainer.getConditions().lastElement();
			DbValue value = (DbValue)condition[2];
			if (value == null) {
				ParamDesc old = getParameter((String)condition[0]);
				if (old != null)
					old.set((DbValue)null);
				continue;
			}
			ParamDesc param = getParameter((String)condition[0]);
			if (param == null) {
				param = new ParamDesc((String)condition[0], value.getClass().getName(), value.getColDesc());
				addParameter(param);
			}
			param.set(value);
		}
	}

	/** The conditions the sub-links put on the container's rows, null before the first refresh. */
	public JSubLinkContainer getSubLinkContainer()
	{
		return linkContainer;
	}

	/**
	 * The value the container gives back in the column: the cell of the record laid out last, or
	 * of the last row of the stream's buffer; null when the column is found in neither (or no
	 * record of the buffer can be made).
	 * @param subIndex the stream of the container
	 */
	public DbValue getReturnValue(String name, int subIndex)
	{
		JRecord record = getCurrentRecord();
		if (record == null || record.indexOfCell(name) < 0) {
			JDbBufferCursor buffer = communicator.getDbBuffer(subIndex);
			if (buffer == null || buffer.getCurrentEnd() == 0)
				return null;
			try {
				record = buffer.createRecord();
			} catch (DSException e) {
				return null;
			}
			record.setPosition(buffer.getCurrentEnd() - 1);
		}
		return record.indexOfCell(name) < 0 ? null : record.getCell(name);
	}

	/**
	 * The grouped rows of the container for a layout: those given to the main engine for it, else
	 * the root the run gave this engine's stream; their cursors back at the start. The stream
	 * reads their buffer when it was given none of its own. Null when no rows were given.
	 */
	public Group fetch(JetRptDataContainer object, boolean cache, boolean wait, boolean forSelf)
	{
		int index = communicator.getEngineIndex(this);
		Group root = mainEngine.getData(object);
		if (root == null)
			root = communicator.getSubRoot(index);
		if (root == null)
			return null;
		rewind(root);
		if (communicator.getDbBuffer(index) == null)
			communicator.setDbBuffer(index, root.getDbBuffer());
		return root;
	}

	/**
	 * The grouped rows of the container for a layout (see {@link #fetch(JetRptDataContainer,
	 * boolean, boolean, boolean)}); a linked container's rows are those given to it.
	 */
	public Group fetch(JetRptDataContainer object, boolean cache, JSubLinkContainer links, boolean wait, boolean forSelf)
	{
		return fetch(object, cache, wait, forSelf);
	}

	private static void rewind(Group group)
	{
		group.resetCursor();
		Vector subs = group.getSubgroups();
		for (int i = 0; subs != null && i < subs.size(); i++)
			rewind((Group)subs.elementAt(i));
	}

	/** The container's rows have been laid out: the stream of this engine lets go of their buffer. */
	public void freeGroupResource(JetRptDataContainer object, Group root)
	{
		int index = communicator.getEngineIndex(this);
		if (index >= 0 && communicator.getDbBuffer(index) == root.getDbBuffer())
			communicator.setDbBuffer(index, null);
	}

	/**
	 * The fields designed for the container's user data source (names), null when its data does
	 * not come from a user data source.
	 */
	public String[] getUDSFields()
	{
		DataSet ds = ReportTools.getDataSet(container);
		Object query = ds == null || ds.getCurrentUniverse() == null ? null
			: ds.getCurrentUniverse().getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
		if (!(query instanceof JetUUserDataSource))
			return null;
		Vector fields = ((JetUUserDataSource)query).getFields();
		String[] names = new String[fields.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((JetUUDSField)fields.elementAt(i)).getInstName();
		return names;
	}

	/** The columns the data of the container has at run time (empty when it has no buffer or no record can be made). */
	public String[] getUDSRuntimeFields()
	{
		JDbBufferCursor buffer = communicator.getDbBuffer(communicator.getEngineIndex(this));
		JRecord record = null;
		try {
			record = buffer == null ? null : buffer.createRecord();
		} catch (DSException e) {
		}
		if (record == null)
			return new String[0];
		String[] names = new String[record.columnCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = record.getCell(i).getColDesc().getColName();
		return names;
	}

	/** Readies the engine for a new run of its container: what the last layout left is dropped. */
	public void initRun()
	{
		clear();
		super.initRun();
	}
}
