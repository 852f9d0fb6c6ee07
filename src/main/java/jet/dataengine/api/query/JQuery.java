package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/** A query sent to the data service. */
public interface JQuery {
	/** @return the kind of query, as text */
	String getQueryType();

	/** Checks that the query is complete enough to run. */
	void check() throws DSException, jet.JRStopEngineException;

	boolean isClosed();
}
