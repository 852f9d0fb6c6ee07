package jet.util;

/**
 * The state of the engine of one report view of a report-set run.
 */
public class ReportEngineInfo {
	private String engineName;

	/** The name of the report the engine runs. */
	public String getEngineName() {
		return engineName;
	}

	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}
}
