package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.engine.JRSReportEngine;

/**
 * What a running report set knows of one of its reports: its engine, the centres of the views
 * run, and the data sets they are bound to.
 */
public class ReportCenter implements IReportCenter {
	private final JRSReportEngine rptEngine;
	private final String rptName;

	public ReportCenter(JRSReportEngine rptEngine, String rptName) {
		this.rptEngine = rptEngine;
		this.rptName = rptName;
	}

	public String getRptName() {
		return rptName;
	}

	public JetRptReport getReport() {
		return rptEngine.getReport();
	}

	/** The centre of the report set the report belongs to. */
	public ReportSetCenter getRptSetCenter() {
		return rptEngine.getRptSetEngine().getReportSetCenter();
	}

	/** The names of the report's views that the engine runs. */
	public String[] getViewNames() {
		return rptEngine.getViewNames();
	}

	/** The centre of the named view, null when the view has no engine. */
	public ReportViewCenter getReportViewCenter(String viewName) {
		JReportEngine viewEngine = rptEngine.getViewEngine(viewName);
		return viewEngine == null ? null : viewEngine.getReportViewCenter();
	}

	/** The centres of the views that have engines, in the order of the report's view names. */
	public ReportViewCenter[] getReportViewCenters() {
		Vector centers = new Vector();
		String[] viewNames = getViewNames();
		for (int i = 0; viewNames != null && i < viewNames.length; i++) {
			ReportViewCenter c = getReportViewCenter(viewNames[i]);
			if (c != null)
				centers.addElement(c);
		}
		return (ReportViewCenter[]) centers.toArray(new ReportViewCenter[centers.size()]);
	}

	/** The names of the data sets the report's views are bound to, each once. */
	public Vector getBindedDataSet() {
		Vector names = new Vector();
		ReportViewCenter[] centers = getReportViewCenters();
		for (int i = 0; i < centers.length; i++) {
			Vector v = centers[i].getBindedDataSet();
			for (int j = 0; v != null && j < v.size(); j++)
				if (!names.contains(v.elementAt(j)))
					names.addElement(v.elementAt(j));
		}
		return names;
	}
}
