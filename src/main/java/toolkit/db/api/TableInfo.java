package toolkit.db.api;

/**
 * A table of a query: its name, alias and catalog. The mapping name,
 * under which columns refer to it, is the alias when there is one, else the table name.
 */
public class TableInfo
{
	private String tableName;
	private String alias;
	private String catalog;

	public TableInfo(String tableClause, String tableName, String alias, String schema, String catalog)
	{
		this.tableName = tableName;
		this.alias = alias;
		this.catalog = catalog;
	}

	public String getMappingName() { return alias != null ? alias : tableName; }
	public String getTableName() { return tableName; }
	public String getCatalog() { return catalog; }
}
