package jet.universe.tools;

/**
 * Names the data a filter or expression works on: a query (type 1), a business category (2), a
 * query's record category (3) or a query's business view (4), in a data source and connection.
 */
public class QueryInfo {
	private int queryType;
	private String dsName;
	private String connectionName;
	private String queryName;
	private String bcName;
	private String rcName;
	private String bvName;

	private QueryInfo(int queryType, String dsName, String connectionName) {
		this.queryType = queryType;
		this.dsName = dsName;
		this.connectionName = connectionName;
	}

	public static QueryInfo getQueryInstance(String dsName, String connectionName, String queryName) {
		QueryInfo q = new QueryInfo(1, dsName, connectionName);
		q.queryName = queryName;
		return q;
	}

	public static QueryInfo getBCInstance(String dsName, String connectionName, String bcName) {
		QueryInfo q = new QueryInfo(2, dsName, connectionName);
		q.bcName = bcName;
		return q;
	}

	public static QueryInfo getRCInstance(String dsName, String connectionName, String queryName, String rcName) {
		QueryInfo q = getQueryInstance(dsName, connectionName, queryName);
		q.queryType = 3;
		q.rcName = rcName;
		return q;
	}

	public static QueryInfo getBVInstance(String dsName, String connectionName, String queryName, String bvName) {
		QueryInfo q = getQueryInstance(dsName, connectionName, queryName);
		q.queryType = 4;
		q.bvName = bvName;
		return q;
	}

	public int getQueryType() { return queryType; }
	public String getDSName() { return dsName; }
	public String getConnectionName() { return connectionName; }
	public String getQueryName() { return queryName; }
	public String getBCName() { return bcName; }
	public String getRCName() { return rcName; }
	public String getBVName() { return bvName; }

	/** The query or category name; "Q1RC[R]" and "Q1BV[V]" for record categories and views. */
	public String toString() {
		switch (queryType) {
		case 2:
			return bcName;
		case 3:
			return queryName + "RC[" + rcName + "]";
		case 4:
			return queryName + "BV[" + bvName + "]";
		default:
			return queryName;
		}
	}
}
