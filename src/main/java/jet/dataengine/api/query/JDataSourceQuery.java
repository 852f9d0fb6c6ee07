package jet.dataengine.api.query;

import jet.datasource.InputStreamFactory;

/** A raw data query on a query of a data source of the catalog. */
public interface JDataSourceQuery extends JRawDataQuery {
	void setDataSourceName(String name) throws jet.dataengine.api.DSException;

	void setQueryName(String name) throws jet.dataengine.api.DSException;

	/** Sets the SQL WHERE text added to the query. */
	void setWherePortion(String where) throws jet.dataengine.api.DSException;

	/** Sets the policy (the value-list fetch policy text) of the query. */
	void setPolicy(String policy) throws jet.dataengine.api.DSException;

	/** Sets the catalog the data source and query names are looked up in. */
	void setCatalog(jet.universe.JetUUniverse catalog) throws jet.dataengine.api.DSException;

	void setInputStreamFactory(InputStreamFactory factory) throws jet.dataengine.api.DSException;
}
