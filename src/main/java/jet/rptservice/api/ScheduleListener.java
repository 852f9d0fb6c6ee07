package jet.rptservice.api;

/**
 * Told how far a report-set run has got.
 */
public interface ScheduleListener {
	/** The run has done this percentage of its work. */
	void notifyMessage(int percentage);
}
