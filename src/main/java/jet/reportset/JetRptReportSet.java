package jet.reportset;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetRptContainer;
import jet.universe.JetUUniverse;

/**
 * The root of a report set template: its reports ({@link JetRptReport}) and the data sets
 * ({@link JetRptDataSet}) they bind to, found by instance name. It keeps the current report,
 * the reports left open, how parameter values are got ("ParaListAuto", or a class that imports
 * them, "ImportParamValues"), whether the catalog is bundled, and the file and catalog it was
 * loaded from.
 */
public class JetRptReportSet extends JetRptContainer implements JetRootable {
	public JetString curReportId;
	public JetVector openedReports;
	public JetBoolean paraListAuto;
	public JetString importParamValues;
	public JetBoolean bundled;

	private int version;
	private int innerType;
	private Hashtable namingCount = new Hashtable();
	private String fullFileName;
	private String path;
	private JetUUniverse universe;

	public JetRptReportSet() {
		curReportId = new JetString(this, "CurReportId", "");
		openedReports = new JetVector(this, "OpenedReports");
		paraListAuto = new JetBoolean(this, "ParaListAuto", true);
		importParamValues = new JetString(this, "ImportParamValues", "");
		bundled = new JetBoolean(this, "Bundled");
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setNamingCount(Hashtable counts) {
		namingCount = counts == null ? new Hashtable() : counts;
	}

	public Hashtable getNamingCount() {
		return namingCount;
	}

	/** Rebuilds the naming counts from the instance names in the set. */
	public void createNamingSystem() {
		createNamingSystemB();
	}

	/** The kind of file the set was read from (set by the template reader). */
	public void setInnerType(int innerType) {
		this.innerType = innerType;
	}

	public String getFullFileName() {
		return fullFileName;
	}

	/** Sets the file name; the path becomes its folder unless one was set. */
	public void setFullFileName(String fullFileName) {
		this.fullFileName = fullFileName;
		if (path == null && fullFileName != null)
			path = new File(fullFileName).getParent();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** Whether the catalog is bundled into the report set file. */
	public boolean isBoundled() {
		return bundled.get();
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	/** The instance names of the reports, in order. */
	public String[] getAllReportsName() {
		Vector names = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptReport)
				names.addElement(((JetRptReport) children.elementAt(i)).getInstName());
		return (String[]) names.toArray(new String[0]);
	}

	/** The report of this instance name, or null. */
	public JetRptReport getReport(String name) {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptReport
					&& ((JetRptReport) children.elementAt(i)).getInstName().equals(name))
				return (JetRptReport) children.elementAt(i);
		return null;
	}

	/** Removes the report of this name; returns it, or null. */
	public JetRptReport removeReport(String name) {
		JetRptReport r = getReport(name);
		if (r != null) {
			remove(r);
			openedReports.remove(name);
		}
		return r;
	}

	/** The view names of the report of this name (empty when there is no such report). */
	public String[] getAllRptViewNames(String rptName) {
		JetRptReport r = getReport(rptName);
		return r == null ? new String[0] : r.getAllViewName();
	}

	public String getCurReportId() {
		return curReportId.get();
	}

	public void setCurReportId(String id) {
		curReportId.set(id);
	}

	/** The names of the reports left open that the set still holds. */
	public String[] getOpenedRptNames() {
		Vector names = new Vector();
		Vector opened = openedReports.get();
		for (int i = 0; i < opened.size(); i++)
			if (getReport(String.valueOf(opened.elementAt(i))) != null)
				names.addElement(String.valueOf(opened.elementAt(i)));
		return (String[]) names.toArray(new String[0]);
	}

	/** The instance names of the data sets, in order. */
	public String[] getDataSetIds() {
		DataSet[] all = getAllDataSet();
		String[] ids = new String[all.length];
		for (int i = 0; i < all.length; i++)
			ids[i] = all[i].getInstName();
		return ids;
	}

	public DataSet[] getAllDataSet() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof DataSet)
				v.addElement(children.elementAt(i));
		return (DataSet[]) v.toArray(new DataSet[0]);
	}

	/** The data set of this instance name, or null. */
	public JetRptDataSet getDataSet(String id) {
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JetRptDataSet
					&& ((JetRptDataSet) children.elementAt(i)).getInstName().equals(id))
				return (JetRptDataSet) children.elementAt(i);
		return null;
	}

	/** Removes the data set from the report set. */
	public void remomeDataSet(JetRptDataSet dataSet) {
		remove(dataSet);
	}

	/** The object of this instance name anywhere in the set, or null. */
	public JetObject nameToObject(String instName) {
		return JetRptReport.find(this, instName);
	}

	/** Lets go of the set's objects and its catalog. */
	public void free() {
		removeAll();
		universe = null;
	}

	public String getInstancePrefix() {
		return "ReportSet";
	}
}
