package jet.rptengine;

/**
 * Hears when the stream engine of a report engine has finished laying out its pages.
 */
public interface JReportEngineListener
{
	/** The stream engine has finished, after its memory was cleared. */
	void informStreamEngineFinished();
}
