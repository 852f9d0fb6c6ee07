package jet.util;

/**
 * The state of the engine of one report view of a report-set run.
 */
public class ReportEngineInfo {
	private String engineName;

	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}
}
