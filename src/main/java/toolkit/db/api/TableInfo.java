package toolkit.db.api;

/**
 * A table of a query: its FROM clause text, name, alias, schema and catalog. The mapping name,
 * under which columns refer to it, is the alias when there is one, else the table name.
 */
public class TableInfo
{
	private String tableClause;
	private String tableName;
	private String alias;
	private String schema;
	private String catalog;

	public TableInfo(String tableClause, String tableName, String alias, String schema, String catalog)
	{
		this.tableClause = tableClause;
		this.tableName = tableName;
		this.alias = alias;
		this.schema = schema;
		this.catalog = catalog;
	}

	public String getMappingName() { return alias != null ? alias : tableName; }
	public String getTableClause() { return tableClause; }
	public String getTableName() { return tableName; }
	public String getAlias() { return alias; }
	public String getSchema() { return schema; }
	public String getCatalog() { return catalog; }
}
