package toolkit.db.api;

/**
 * A sort column of a query with its direction.
 */
public class OrderByInfo
{
	private ColumnInfo column;
	private String sortDirection;

	public OrderByInfo(ColumnInfo column, String sortDirection)
	{
		this.column = column;
		this.sortDirection = sortDirection;
	}

	public ColumnInfo getColumnInfo() { return column; }
	public String getSortDirection() { return sortDirection; }
}
