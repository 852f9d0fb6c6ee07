package jet.rptservice.api;

/**
 * What a bursting report-set run is given for one report set: the reports and views to run and
 * the result sets its data sets read.
 */
public interface ReportSetEnv {
	String[] getReportNames();

	String[] getReportViewNames(String rptName);

	/** The result sets of the data set of this name, or null. */
	ResultSetProvidor getResultSetProvidor(String dataSetName);
}
