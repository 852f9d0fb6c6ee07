package jet.util;

/**
 * The state of the data engine of a report-set run, as the data service reports it into a
 * {@link ReportsetEngineInfo}.
 */
public class DataEngineInfo {
}
