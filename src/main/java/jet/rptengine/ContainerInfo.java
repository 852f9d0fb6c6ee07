package jet.rptengine;

/**
 * What a report view knows of one of its data containers (a sub-report, table, crosstab or chart
 * and the containers inside it): the instance names of all of them.
 */
public class ContainerInfo
{
	private final String[] instNames;

	/** The info of the containers of the given instance names (the container itself first). */
	public ContainerInfo(String[] instNames)
	{
		this.instNames = instNames;
	}

	/** The instance names of the container and the containers inside it. */
	public String[] getAllDataContainerInstNames()
	{
		return instNames;
	}
}
