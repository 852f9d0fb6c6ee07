package jet.rptservice.api.infocenter;

/**
 * What a running report set knows of one of its reports.
 */
public interface IReportCenter {
}
