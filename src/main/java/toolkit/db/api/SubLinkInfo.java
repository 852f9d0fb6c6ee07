package toolkit.db.api;

/**
 * A link of a sub-report column to a value given by the main report.
 */
public class SubLinkInfo
{
	private ColumnInfo subColumn;
	private String operator;
	private String value;

	public SubLinkInfo(ColumnInfo subColumn, String operator, String value)
	{
		this.subColumn = subColumn;
		this.operator = operator;
		this.value = value;
	}

	public ColumnInfo getSubColumn() { return subColumn; }
	public String getOperator() { return operator; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
