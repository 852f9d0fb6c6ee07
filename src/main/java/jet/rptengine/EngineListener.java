package jet.rptengine;

/**
 * Hears when a report engine starts and finishes its run.
 */
public interface EngineListener
{
	/** The run has started. */
	void started();

	/** The run has finished (done, stopped or failed). */
	void finished();
}
