package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/** A query built on another one (its base). */
public interface JIterativeQuery extends JQuery {
	int getQueryId() throws DSException;

	/** @return the id of the query this one is built on */
	int getBaseId() throws DSException;

	void setBaseId(int baseId) throws DSException;

	/** @return the id of the query at the bottom of the chain of bases */
	int getOriginalBaseId() throws DSException;

	/** Freezes the query: later changes are refused. */
	void setCannotBeChange();

	/** Logs the query as debug lines. */
	void dump() throws DSException;

	/** @return a copy of the query under another id */
	JQuery copy(int queryId) throws DSException;

	/** @return a copy of the query with no manager or id */
	JQuery copy() throws DSException;

	AQueryOption getQueryOption() throws DSException;

	/** Closes the query and what it holds. */
	void close() throws DSException;

	/** Closes the query but leaves the group tree made from it to its readers. */
	void closeWithoutGroupTree() throws DSException;

	/** Sets the filter that applies after the record limit. */
	void setAfterMaxRecordFilter(IExpression filter) throws DSException;

	IExpression getAfterMaxRecordFilter();

	/** Sets the filter the user chose on screen. */
	void setOnScreenFilter(IExpression filter) throws DSException;

	IExpression getOnScreenFilter();

	/** Sets the filter of a DHTML page. */
	void setDhtmlFilter(IExpression filter) throws DSException;

	IExpression getDhtmlFilter();

	/** Sets the seconds between refreshes of a real-time query. */
	void setRefreshInterval(int seconds);

	int getRefreshInterval();

	/** @return true when the data is fetched again every refresh interval */
	boolean isRealtimeQuery() throws DSException;

	/** @return true when the time of the fetch is added to the data */
	boolean isNeedSystemRefreshTime() throws DSException;
}
