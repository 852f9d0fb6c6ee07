package jet.rptservice.api;

/**
 * Gives the report sets that a run loads; one provider is kept by the main report set engine and
 * shared by the engines under it.
 */
public interface ReportSetProvider {
}
