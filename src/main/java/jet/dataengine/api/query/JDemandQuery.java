package jet.dataengine.api.query;

import jet.datasource.InputStreamFactory;

/** A raw data query built on demand from joined tables of a data source. */
public interface JDemandQuery extends JRawDataQuery {
	void setDataSourceName(String name);

	void setQueryName(String name);

	/** Sets the joins (as text) of the tables. */
	void setJoinList(String[] joins);

	void setDataDescription(DataDescription description);

	void setInputStreamFactory(InputStreamFactory factory);
}
