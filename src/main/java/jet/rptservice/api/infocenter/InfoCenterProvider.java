package jet.rptservice.api.infocenter;

/**
 * Gives the information centres of a running report set: the set's, a report's, a data set's and
 * a report view's.
 */
public interface InfoCenterProvider {
	IReportSetCenter getRptSetCenter();

	/** The centre of the named report, null when the set has no such report. */
	IReportCenter getReportCenter(String rptName);

	/** The centre of the named data set, null when the set has no such data set. */
	IDataSetCenter getDataSetCenter(String dataSetName);

	/** The centre of a report's view, null when there is no such view. */
	IReportViewCenter getReportViewCenter(String rptName, String viewName);
}
