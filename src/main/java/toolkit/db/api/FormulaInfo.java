package toolkit.db.api;

/**
 * A formula used by a query: its name, the function that computes it, an optional value, and
 * whether the WHERE clause uses it.
 */
public class FormulaInfo
{
	private String mappingName;
	private String functionName;
	private String value;
	private boolean fromWhereClause;

	public FormulaInfo(String mappingName, String functionName, String value, boolean fromWhereClause)
	{
		this.mappingName = mappingName;
		this.functionName = functionName;
		this.value = value;
		this.fromWhereClause = fromWhereClause;
	}

	public String getMappingName() { return mappingName; }
	public String getFunctionName() { return functionName; }
	public String getValue() { return value; }
	public boolean isFromWhereClause() { return fromWhereClause; }
}
