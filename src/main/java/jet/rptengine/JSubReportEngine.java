package jet.rptengine;

import java.util.Hashtable;

import jet.dataengine.api.Group;
import jet.datastream.DSSubReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;

/**
 * The engine of a sub-report or of a data component (table, crosstab, chart) inside a report: it
 * shares the main engine's report and communicator and lays out the rows of its own container.
 */
public class JSubReportEngine extends JReportEngine
{
	private final JReportEngine mainEngine;
	private final JetRptDataContainer container;
	private final Hashtable dsSubRpts = new Hashtable();

	/** The engine of the container, inside the report of the parent engine. */
	public JSubReportEngine(JReportEngine parent, JetRptDataContainer container)
	{
		super(parent.getReport(), parent.communicator);
		this.mainEngine = parent instanceof JSubReportEngine ? ((JSubReportEngine)parent).getMainEngine() : parent;
		this.container = container;
		this.singleThread = parent.singleThread;
		this.isDHTML = parent.isDHTML;
		this.D = parent.D;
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

	/**
	 * The group tree of the container's data: the root the run gave this engine's stream, null
	 * when it has none; with wait, once every record of it has been fetched. The rows of a linked
	 * container are those the run gave its stream.
	 */
	public Group fetch(JetRptDataContainer object, boolean cache, JSubLinkContainer links, boolean wait, boolean reuse)
	{
		Group root = communicator.getSubRoot(communicator.getEngineIndex(this));
		if (root != null && wait)
			root.waitWholeReady();
		return root;
	}

	/** Forgets the container's group tree: the stream's root and the current group. */
	public void freeGroupResource(JetRptDataContainer object, Group root)
	{
		int index = communicator.getEngineIndex(this);
		if (communicator.getSubRoot(index) == root)
			communicator.addSubRoot(index, null);
		if (getCurrentGroup() == root)
			setCurrentGroup(null);
	}
}
