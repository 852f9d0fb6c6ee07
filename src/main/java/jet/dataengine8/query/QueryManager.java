package jet.dataengine8.query;

import java.util.Hashtable;

import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.DataServiceConfig;

/**
 * The queries of a data service by id: a query registers itself when made with an id and leaves
 * when closed; queries built on others find their base here.
 */
public class QueryManager {
	private final Hashtable queries = new Hashtable();
	private final DataServiceConfig config;
	private int lastId;

	/** @param config the data service's settings (may be null: defaults) */
	public QueryManager(DataServiceConfig config) {
		this.config = config;
	}

	public DataServiceConfig getConfig() {
		return config;
	}

	public void addQuery(int queryId, JQuery query) {
		synchronized (this) {
			lastId = Math.max(lastId, queryId);
		}
		queries.put(Integer.valueOf(queryId), query);
	}

	/** @return the query of the id, null when there is none (or it was closed) */
	public JQuery getQuery(int queryId) {
		return (JQuery) queries.get(Integer.valueOf(queryId));
	}

	public void removeQuery(int queryId) {
		queries.remove(Integer.valueOf(queryId));
	}
}
