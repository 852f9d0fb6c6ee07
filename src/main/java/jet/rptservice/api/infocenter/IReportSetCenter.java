package jet.rptservice.api.infocenter;

/**
 * What a running report set knows of itself: its reports, data sets and views.
 */
public interface IReportSetCenter {
}
