/*
 * Names one query of one catalog data source so the pair can key hash maps, as the parameter
 * adapter does for query parameters and group fields; equals and hashCode both use the two names,
 * so they stay consistent.
 */
package jet.rptservice.pub;

import java.util.Objects;

/**
 * A key naming one query of one catalog data source; equal when both names are equal.
 */
public class KeyDataSourceQuery {
	private final String dataSourceName;
	private final String queryName;

	public KeyDataSourceQuery(String dataSourceName, String queryName) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public boolean equals(Object o) {
		// Objects.equals lets either name be null: two keys with null data source names and equal
		// query names are equal.
		return o instanceof KeyDataSourceQuery && Objects.equals(dataSourceName, ((KeyDataSourceQuery) o).dataSourceName)
				&& Objects.equals(queryName, ((KeyDataSourceQuery) o).queryName);
	}

	public int hashCode() {
		return Objects.hash(dataSourceName, queryName);
	}

	public String toString() {
		// A null name prints as "null", so ("ds", null) gives "ds/null".
		return dataSourceName + "/" + queryName;
	}
}
