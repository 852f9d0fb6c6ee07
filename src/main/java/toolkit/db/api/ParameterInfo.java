package toolkit.db.api;

/**
 * A parameter of a query: its name, the column it binds to and its current value.
 */
public class ParameterInfo
{
	private String name;
	private String columnName;
	private String value;

	public ParameterInfo(String name, String columnName, String value)
	{
		this.name = name;
		this.columnName = columnName;
		this.value = value;
	}

	public String getName() { return name; }
	public String getColumnName() { return columnName; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
