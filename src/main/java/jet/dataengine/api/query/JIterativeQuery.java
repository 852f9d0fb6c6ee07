package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/** A query built on another one (its base). */
public interface JIterativeQuery extends JQuery {
	int getQueryId();

	/** @return the id of the query this one is built on */
	int getBaseId() throws DSException;

	/** Freezes the query: later changes are refused. */
	void setCannotBeChange();

	/** Logs the query as debug lines. */
	void dump() throws DSException;
}
