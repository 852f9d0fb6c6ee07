package jet.bean;

import jet.rptservice.engine.JRptSetEngine;

/**
 * The report engine bean: where reports and catalogs are read from (report home, catalog, report
 * name, template, temporary and help paths), who runs them (user id and licence key), the
 * parameter values (text or file) and the result file of a run, whether the report is loaded and
 * whether layout runs on the caller's thread; it holds the report set engine of its run.
 */
public class JREngine {
	private String reportHome;
	private String uid;
	private String key;
	private String reportName;
	private String catName;
	private String tempPath;
	private String templatePath;
	private String helpPath;
	private String paramValues;
	private String paramFile;
	private String resultFile;
	private String loadReport = "no";
	private boolean singleThread;
	private JRptSetEngine rptSetEngine;

	public String getReportHome() { return reportHome; }
	public void setReportHome(String v) { reportHome = v; }
	public String getUID() { return uid; }
	public void setUID(String v) { uid = v; }
	public String getKey() { return key; }
	public void setKey(String v) { key = v; }
	public String getReportName() { return reportName; }
	public void setReportName(String v) { reportName = v; }
	public String getCatName() { return catName; }
	public void setCatName(String v) { catName = v; }
	public String getTempPath() { return tempPath; }
	public void setTempPath(String v) { tempPath = v; }
	public String getTemplatePath() { return templatePath; }
	public void setTemplatePath(String v) { templatePath = v; }
	public String getHelpPath() { return helpPath; }
	public void setHelpPath(String v) { helpPath = v; }
	public String getParamValues() { return paramValues; }
	public void setParamValues(String v) { paramValues = v; }
	public String getParamFile() { return paramFile; }
	public void setParamFile(String v) { paramFile = v; }
	public String getResultFile() { return resultFile; }
	public void setResultFile(String v) { resultFile = v; }
	/** "yes" when the report is loaded (a text, as the bean editor gives it). */
	public String getLoadReport() { return loadReport; }
	public void setLoadReport(String v) { loadReport = v; }
	public boolean getSingleThread() { return singleThread; }
	public void setSingleThread(boolean v) { singleThread = v; }

	/** The report set engine of the bean's run; null before a run. */
	public JRptSetEngine getRptSetEngine() {
		return rptSetEngine;
	}

	public void setRptSetEngine(JRptSetEngine engine) {
		this.rptSetEngine = engine;
	}
}
