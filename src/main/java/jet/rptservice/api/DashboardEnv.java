package jet.rptservice.api;

/**
 * The dashboard a report set runs in: the session and the report the shared data of its data
 * sets belongs to.
 */
public interface DashboardEnv {
	/** The dashboard session the run belongs to. */
	Object getSessionId();

	/** The dashboard report the run belongs to. */
	Object getReportId();
}
