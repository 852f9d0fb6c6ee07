package jet.dataengine.api.query;

import jet.datasource.InputStreamFactory;

/** A raw data query on a query of a data source of the catalog. */
public interface JDataSourceQuery extends JRawDataQuery {
	void setDataSourceName(String name);

	void setQueryName(String name);

	/** Sets the SQL WHERE text added to the query. */
	void setWherePortion(String where);

	/** Sets the policy (the value-list fetch policy text) of the query. */
	void setPolicy(String policy);

	/** Sets the catalog the data source and query names are looked up in. */
	void setCatalog(jet.universe.JetUUniverse catalog);

	void setInputStreamFactory(InputStreamFactory factory);
}
