package toolkit.db.api;

/**
 * A column of a query. The mapping name is the property name under which the query exposes it;
 * the column index is its position in the select list (QueryInfo gives special meaning to
 * Integer.MIN_VALUE and -Integer.MAX_VALUE).
 */
public class ColumnInfo
{
	private String columnName;
	private String propertyName;
	private TableInfo table;
	private int columnIndex;

	public ColumnInfo(String columnClause, String columnName, String propertyName, boolean identity, TableInfo table, int columnIndex)
	{
		this.columnName = columnName;
		this.propertyName = propertyName;
		this.table = table;
		this.columnIndex = columnIndex;
	}

	public String getMappingName() { return propertyName; }
	public String getColumnName() { return columnName; }
	public TableInfo getTable() { return table; }
	public int getColumnIndex() { return columnIndex; }
}
