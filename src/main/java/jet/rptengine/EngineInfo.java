package jet.rptengine;

/**
 * What a result creator is given about the engine it creates results for; the report engine of
 * the run ({@link JReportEngine}) is one.
 */
public interface EngineInfo
{
}
