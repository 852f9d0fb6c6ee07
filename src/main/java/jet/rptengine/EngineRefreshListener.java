package jet.rptengine;

/**
 * Marks a listener a report-set engine registers on the engine of a report view, for the view's
 * refreshes.
 */
public interface EngineRefreshListener
{
}
