package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.util.DSLog;

/**
 * Base of the queries of the data engine: the kind, the id under which the query is registered
 * with its manager, the closed and frozen states (a closed query refuses every call, a frozen one
 * every change) and the way down the chain of base queries to the root one.
 */
public abstract class AQuery implements JIterativeQuery {
	protected DSLog log = DSLog.getDSLog(getClass().getName());
	protected QueryManager manager;
	protected int queryId;
	/** The query id, as logs and messages show it. */
	protected Integer id;
	protected boolean isClose;
	private String queryType;
	private boolean cannotBeChange;
	protected boolean realtime;
	private boolean needSystemRefreshTime;

	/** A query with no manager or id (a copy on its own). */
	protected AQuery() {
		queryType = getClass().getName();
	}

	/** Makes the query and registers it with the manager under the id. */
	protected AQuery(String queryType, QueryManager manager, int queryId) throws DSException {
		this.queryType = queryType;
		this.manager = manager;
		this.queryId = queryId;
		this.id = Integer.valueOf(queryId);
		if (manager != null)
			manager.addQuery(queryId, this);
	}

	public String getQueryType() {
		return queryType;
	}

	public int getQueryId() {
		return queryId;
	}

	public boolean isClosed() {
		return isClose;
	}

	public void setCannotBeChange() {
		cannotBeChange = true;
	}

	/** @throws DSException when the query is closed */
	protected void checkClose() throws DSException {
		if (isClose)
			throw new DSException("query " + id + " is closed");
	}

	/** @throws DSException when the query is frozen */
	protected void checkCanBeChange() throws DSException {
		if (cannotBeChange)
			throw new DSException("query " + id + " cannot be changed");
	}

	/** Gives the query's option the data service's setting for compressing cache files. */
	protected void setCacheZip() throws DSException {
		AQueryOption option = getQueryOption();
		if (option != null && manager != null && manager.getConfig() != null)
			option.setCacheZip(manager.getConfig().isCacheZip());
	}

	public void check() throws DSException, jet.JRStopEngineException {
		checkClose();
	}

	public void dump() throws DSException {
		if (log.isDebugEnabled())
			log.debug(queryType + " id: " + id + (cannotBeChange ? " (frozen)" : ""));
	}

	/** Closes the query: it leaves its manager and lets go of what it holds. */
	public void close() throws DSException {
		if (isClose)
			return;
		isClose = true;
		if (manager != null)
			manager.removeQuery(queryId);
		clearMemory();
	}

	/** Lets go of what the query holds; subclasses drop their parts. */
	protected void clearMemory() {
	}

	/**
	 * @return the query at the bottom of the chain of bases that the manager knows (this one when
	 *         its base is no query of the engine)
	 */
	protected AQuery getRootQuery() throws DSException {
		AQuery root = this;
		for (int i = 0; root.manager != null && i < 1000; i++) {
			JQuery base = root.manager.getQuery(root.getBaseId());
			if (!(base instanceof AQuery) || base == root)
				break;
			root = (AQuery) base;
		}
		return root;
	}

	public boolean isRealtimeQuery() throws DSException {
		return realtime;
	}

	public boolean isNeedSystemRefreshTime() throws DSException {
		return needSystemRefreshTime;
	}
}
