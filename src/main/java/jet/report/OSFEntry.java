package jet.report;

/**
 * One column an on-screen filter offers: where its values come from (catalog, data source,
 * query or business view, column) and the data resource type (0 for a query column).
 */
public interface OSFEntry {
	String getCatalogName();

	void setCatalogName(String catalogName);

	String getDataSourceName();

	String getQueryName();

	String getBLName();

	String getColumnName();

	String getBLColumnName();

	int getDataResourceType();

	String getRuntimeColumnName();

	void setRuntimeColumnName(String name);
}
