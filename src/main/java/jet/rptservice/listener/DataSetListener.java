package jet.rptservice.listener;

/**
 * Listens to the fetching of a data set's raw data: it keeps the first error the fetch reports
 * while it is enabled; the engine disables it once the data set has run and then reads the error.
 */
public class DataSetListener {
	private boolean enabled = true;
	private Throwable error;

	/** A fetch of the data set failed; only the first error reported while enabled is kept. */
	public synchronized void errorOccurred(Throwable e) {
		if (enabled && error == null)
			error = e;
	}

	/** Stops listening: errors reported later are not kept. */
	public synchronized void disable() {
		enabled = false;
	}

	public synchronized boolean isEnabled() {
		return enabled;
	}

	/** The first error reported while enabled, null when none was. */
	public synchronized Throwable getError() {
		return error;
	}
}
