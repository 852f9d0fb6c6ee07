package jet.rptservice.util;

/**
 * Where a formula of a report without sections belongs in the group structure of its data: the
 * key name of its group ("" or null for the report level).
 */
public class GroupStructionInfo
{
	private final String keyName;

	public GroupStructionInfo(String keyName)
	{
		this.keyName = keyName;
	}

	/** The name of the group, "" or null for the whole report. */
	public String getKeyName()
	{
		return keyName;
	}
}
