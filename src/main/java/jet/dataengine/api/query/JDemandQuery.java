package jet.dataengine.api.query;

import jet.datasource.InputStreamFactory;

/** A raw data query built on demand from joined tables of a data source. */
public interface JDemandQuery extends JRawDataQuery {
	void setDataSourceName(String name) throws jet.dataengine.api.DSException;

	void setQueryName(String name) throws jet.dataengine.api.DSException;

	/** Sets the joins (as text) of the tables. */
	void setJoinList(String[] joins) throws jet.dataengine.api.DSException;

	void setDataDescription(DataDescription description) throws jet.dataengine.api.DSException;

	void setInputStreamFactory(InputStreamFactory factory) throws jet.dataengine.api.DSException;
}
