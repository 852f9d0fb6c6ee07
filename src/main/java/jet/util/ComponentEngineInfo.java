package jet.util;

/**
 * The state of the engine of one data component of a running report: its name, the name of its
 * data set and the id of the group query it reads.
 */
public class ComponentEngineInfo
{
	private String engineName;
	private String datasetName;
	private int groupQueryID = -1;

	public void setEngineName(String engineName)
	{
		this.engineName = engineName;
	}

	public void setDatasetName(String datasetName)
	{
		this.datasetName = datasetName;
	}

	/** The id of the group query, -1 when it could not be had. */
	public void setGroupQueryID(int groupQueryID)
	{
		this.groupQueryID = groupQueryID;
	}

	public String toString()
	{
		return engineName + " [" + datasetName + ", query " + groupQueryID + "]";
	}
}
