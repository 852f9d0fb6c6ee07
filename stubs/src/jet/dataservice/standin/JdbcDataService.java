package jet.dataservice.standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.ShareInfo;
import jet.formula.ParamDesc;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.DataEngineInfo;

/**
 * Stand-in for the report server's data service (its data engine, outside this project): it runs
 * the raw data queries of a report set over one catalog and one JDBC connection. A data source or
 * demand query runs its catalog query's SQL, each @parameter bound as a JDBC parameter from the
 * query's parameter values, and keeps to the rows of its where portion and policy; a dynamic query
 * gives the rows of its data description's result set. Cube queries are not run.
 */
public class JdbcDataService implements JDataService, JQueryFactory {
	private static final Pattern PARAM = Pattern.compile("@\"([^\"]+)\"|@(\\w+)");
	private final JetUUniverse catalog;
	private final Connection connection;
	private final Map queries = new HashMap();
	private final Map results = new HashMap();
	private int lastId;

	public JdbcDataService(JetUUniverse catalog, Connection connection) {
		this.catalog = catalog;
		this.connection = connection;
	}

	public JQueryFactory getQueryFactory() {
		return this;
	}

	/** A query of the kind: it keeps what it is set and gives it back, under an id of its own. */
	private synchronized Object query(Class kind) {
		final int id = ++lastId;
		final Map values = new HashMap();
		queries.put(Integer.valueOf(id), values);
		return Proxy.newProxyInstance(kind.getClassLoader(), new Class[] {kind}, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				String n = m.getName();
				if (n.equals("getQueryId") || n.equals("getRawDataId"))
					return Integer.valueOf(id);
				if (n.startsWith("set") && a != null && a.length == 1)
					values.put(n.substring(3), a[0]);
				else if (n.equals("destroy"))
					closeQuery(id);
				else if (n.startsWith("get"))
					return values.get(n.substring(3));
				else if (n.equals("toString"))
					return kind.getSimpleName() + "#" + id + values.keySet();
				else if (n.equals("hashCode"))
					return Integer.valueOf(id);
				else if (n.equals("equals"))
					return Boolean.valueOf(p == a[0]);
				return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
			}
		});
	}

	public JDataSourceQuery createDataSourceQuery(CatalogKey ck) {
		return (JDataSourceQuery) query(JDataSourceQuery.class);
	}

	public JDemandQuery createDemandQuery(CatalogKey ck) {
		return (JDemandQuery) query(JDemandQuery.class);
	}

	public JDynamicQuery createDynammicQuery() {
		return (JDynamicQuery) query(JDynamicQuery.class);
	}

	public JCubeQuery createCubeQuery() {
		return (JCubeQuery) query(JCubeQuery.class);
	}

	public void sendQuery(JRawDataQuery query) throws DSException {
		Integer id = Integer.valueOf(query.getRawDataId());
		Map v = (Map) queries.get(id);
		DataDescription d = (DataDescription) v.get("DataDescription");
		try {
			results.put(id, d != null && d.getResultSet() != null ? d.getResultSet() : run(v));
		} catch (SQLException e) {
			throw new DSException(e.getMessage(), e);
		}
	}

	/** Runs the catalog query the values name, with its parameters, where portion and policy. */
	private ResultSet run(Map v) throws SQLException, DSException {
		JetUDatabase db = catalog.getDatabase((String) v.get("DataSourceName"));
		JetUQuery q = db == null ? null : db.GetQueryByResourceName((String) v.get("QueryName"));
		if (q == null)
			throw new DSException("no catalog query " + v.get("DataSourceName") + "/" + v.get("QueryName"));
		String sql = q.sqlString.get();
		for (String cond : new String[] {(String) v.get("WherePortion"), (String) v.get("Policy")})
			if (cond != null && cond.trim().length() > 0)
				sql = "select * from (" + sql + ") Q where " + cond;
		List names = new ArrayList();
		Matcher m = PARAM.matcher(sql);
		StringBuffer jdbc = new StringBuffer();
		while (m.find()) {
			names.add(m.group(1) != null ? m.group(1) : m.group(2));
			m.appendReplacement(jdbc, "?");
		}
		m.appendTail(jdbc);
		PreparedStatement st = connection.prepareStatement(jdbc.toString());
		ParameterValueList pvl = (ParameterValueList) v.get("ParameterValues");
		for (int i = 0; i < names.size(); i++) {
			Object value = null;
			for (int j = 0; pvl != null && j < pvl.size(); j++) {
				ParamDesc pd = (ParamDesc) pvl.get(j);
				if (pd.getName().equalsIgnoreCase((String) names.get(i)) && pd.getValue() != null)
					value = pd.getValue().getObject();
			}
			st.setObject(i + 1, value);
		}
		return st.executeQuery();
	}

	/** Cube queries need the data engine's cubes, which this stand-in does not build. */
	public void sendQuery(JCubeQuery query) throws DSException {
		throw new DSException("cube queries are not run by the data service stand-in");
	}

	public void sendRawDataQuery(ShareInfo share, JRawDataQuery query) throws DSException {
		sendQuery(query);
	}

	public ResultSet getDataResult(int rawDataId) throws DSException {
		ResultSet rs = (ResultSet) results.get(Integer.valueOf(rawDataId));
		if (rs == null)
			throw new DSException("no rows under id " + rawDataId);
		return rs;
	}

	public String[][] getBindInfo(int rawDataId) throws DSException {
		try {
			ResultSetMetaData md = getDataResult(rawDataId).getMetaData();
			String[][] b = new String[2][md.getColumnCount()];
			for (int i = 0; i < b[0].length; i++)
				b[0][i] = b[1][i] = md.getColumnName(i + 1).toUpperCase();
			return b;
		} catch (SQLException e) {
			throw new DSException(e.getMessage(), e);
		}
	}

	public void closeQuery(int queryId) {
		Integer id = Integer.valueOf(queryId);
		ResultSet rs = (ResultSet) results.remove(id);
		queries.remove(id);
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			// the rows are dropped either way
		}
	}

	/** DataEngineInfo has no fields to fill: the stand-in reports nothing. */
	public void getEngineInfo(DataEngineInfo info) {
	}
}
