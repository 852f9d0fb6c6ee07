package jet.rptservice.api;

/**
 * The environment a report-set engine runs in, as its query builders read it.
 */
public interface EngineEnv {
	/** The provider of dynamic query information, or null. */
	IDynamicQueryInfoProvider getDynamicQueryInfoProvider();
}
