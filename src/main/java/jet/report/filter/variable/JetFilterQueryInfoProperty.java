/*
 * Stores which query a filter variable refers to, as properties registered on the owning
 * JetVariableExpression: a numeric query type plus data source, connection and four name fields.
 * The type decides which names count: 1 uses queryName, 2 bcName, 3 queryName and rcName, 4
 * queryName and bvName, and -1 means no query. setFromQueryInfo and convertToQueryInfo translate
 * to and from QueryInfo, while equals and toString read only the fields that the current type
 * uses.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.universe.tools.QueryInfo;

/**
 * 查询信息属性
 */
public class JetFilterQueryInfoProperty {
	private JetNumber queryTypeNumber;
	private JetString dsName;
	private JetString connectionName;
	private JetString queryName;
	private JetString rcName;
	private JetString bvName;
	private JetString bcName;

	protected JetFilterQueryInfoProperty(JetVariableExpression varexp) {
		// Starts at -1, meaning no query, until setFromQueryInfo assigns a type.
		queryTypeNumber = new JetNumber(varexp, "QueryType", -1);
		// The data source defaults to "Data Source 1"; enableAllChangeBys(false) is applied to
		// every string field here, but not to the type number.
		dsName = new JetString(varexp, "dsName", "Data Source 1");
		dsName.enableAllChangeBys(false);
		connectionName = new JetString(varexp, "ConnectionName");
		connectionName.enableAllChangeBys(false);
		queryName = new JetString(varexp, "queryName");
		queryName.enableAllChangeBys(false);
		rcName = new JetString(varexp, "RCName");
		rcName.enableAllChangeBys(false);
		bvName = new JetString(varexp, "BVName");
		bvName.enableAllChangeBys(false);
		bcName = new JetString(varexp, "BCName");
		bcName.enableAllChangeBys(false);
	}

	/**
	 * Assigns consecutive indices from indexBase and returns the next free one so the owner can
	 * keep appending; for example, indexBase 3 gives QueryType 3 through BCName 9 and returns 10.
	 */
	protected static int fillPropsToIndecialMap(HashMap cache, int indexBase) {
		cache.put("QueryType", indexBase++);
		cache.put("dsName", indexBase++);
		cache.put("ConnectionName", indexBase++);
		cache.put("queryName", indexBase++);
		cache.put("RCName", indexBase++);
		cache.put("BVName", indexBase++);
		cache.put("BCName", indexBase++);
		return indexBase;
	}

	public int getQueryType() {
		return queryTypeNumber.intValue();
	}

	public String getDSName() {
		return dsName.get();
	}

	public String getQueryName() {
		return queryName.get();
	}

	public String getRcName() {
		return rcName.get();
	}

	public String getBvName() {
		return bvName.get();
	}

	public String getBcName() {
		return bcName.get();
	}

	public boolean equals(Object obj) {
		if (obj instanceof JetFilterQueryInfoProperty) {
			JetFilterQueryInfoProperty other = (JetFilterQueryInfoProperty) obj;
			int oldQueryType = queryTypeNumber.intValue();
			int otherQueryType = other.queryTypeNumber.intValue();
			// Differing types are never equal; two -1 types are equal without comparing any names.
			if (oldQueryType != otherQueryType) {
				return false;
			}
			if (oldQueryType == -1) {
				return true;
			}
			// Data source and connection are compared case-insensitively for every type other than
			// -1, then the type-specific names are compared; an unrecognized type is equal once
			// the types match.
			boolean dfEqual = dsName.get().equalsIgnoreCase(other.dsName.get());
			dfEqual = dfEqual && connectionName.get().equalsIgnoreCase(other.connectionName.get());
			switch (oldQueryType) {
			case 1:
				return dfEqual && queryName.get().equalsIgnoreCase(other.queryName.get());
			case 2:
				return dfEqual && bcName.get().equalsIgnoreCase(other.bcName.get());
			case 3:
				return dfEqual && queryName.get().equalsIgnoreCase(other.queryName.get())
						&& rcName.get().equalsIgnoreCase(other.rcName.get());
			case 4:
				return dfEqual && queryName.get().equalsIgnoreCase(other.queryName.get())
						&& bvName.get().equalsIgnoreCase(other.bvName.get());
			default:
				return true;

			}
		}
		return false;
	}

	public String toString() {
		switch (queryTypeNumber.intValue()) {
		case -1:
			return "No Query"; //$NON-NLS-1$
		case 1:
			return queryName.get();
		case 2:
			return bcName.get();
		case 3:
			return queryName.get() + "RC[" + rcName.get() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		case 4:
			return queryName.get() + "BV[" + bvName.get() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// Reached for any type other than -1 through 4.
		return "unkown";
	}

	public QueryInfo convertToQueryInfo() {
		int queryType = queryTypeNumber.intValue();
		String dsName = this.dsName.get();
		String connectionName = this.connectionName.get();
		switch (queryType) {
		case 1:
			return QueryInfo.getQueryInstance(dsName, connectionName, queryName.get());
		case 2:
			return QueryInfo.getBCInstance(dsName, connectionName, bcName.get());
		case 3:
			return QueryInfo.getRCInstance(dsName, connectionName, queryName.get(), rcName.get());
		case 4:
			return QueryInfo.getBVInstance(dsName, connectionName, queryName.get(), bvName.get());
		}
		// Returned for -1 and for any unrecognized type.
		return null;
	}

	public void setFromQueryInfo(QueryInfo qi) {
		// A null clears the type and the four name fields but leaves dsName and connectionName
		// with their previous values.
		if (qi == null) {
			queryTypeNumber.set(-1);
			queryName.set(""); //$NON-NLS-1$
			bcName.set(""); //$NON-NLS-1$
			rcName.set(""); //$NON-NLS-1$
			bvName.set(""); //$NON-NLS-1$
		} else {
			int queryType = qi.getQueryType();
			queryTypeNumber.set(queryType);
			dsName.set(qi.getDSName());
			connectionName.set(qi.getConnectionName());
			// Names that the type does not use are blanked so stale values from an earlier type do
			// not remain; an unrecognized type updates only the type, data source and connection.
			switch (queryType) {
			case 1:
				queryName.set(qi.getQueryName());
				bcName.set(""); //$NON-NLS-1$
				rcName.set(""); //$NON-NLS-1$
				bvName.set(""); //$NON-NLS-1$
				break;
			case 2:
				queryName.set(""); //$NON-NLS-1$
				bcName.set(qi.getBCName());
				rcName.set(""); //$NON-NLS-1$
				bvName.set(""); //$NON-NLS-1$
				break;
			case 3:
				queryName.set(qi.getQueryName());
				bcName.set(""); //$NON-NLS-1$
				rcName.set(qi.getRCName());
				bvName.set(""); //$NON-NLS-1$
				break;
			case 4:
				queryName.set(qi.getQueryName());
				bcName.set(""); //$NON-NLS-1$
				rcName.set(""); //$NON-NLS-1$
				bvName.set(qi.getBVName());
				break;
			}
		}
	}
}
