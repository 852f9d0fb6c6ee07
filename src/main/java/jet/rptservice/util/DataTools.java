package jet.rptservice.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.universe.JetUUniverse;

/**
 * Helpers of the data set query builder over the conditions and data of a data set's query: the
 * binding of mapping names to the columns of a result set, the join list of an on-demand query
 * and the descriptions of data the caller gives (a connection or JDBC settings).
 */
public class DataTools {
	/**
	 * Whether any of the where texts (a where portion, a where name, a security policy) holds a
	 * condition, i.e. is more than blanks.
	 */
	public static boolean hasWhereStr(String wherePortion, String whereName, String policy) {
		return hasText(wherePortion) || hasText(whereName) || hasText(policy);
	}

	private static boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** A mapping name bound to a column (by name) of a result set. */
	public static class ColumnBinding implements MappingNameBindInfo {
		private final String mappingName;
		private final String columnName;

		public ColumnBinding(String mappingName, String columnName) {
			this.mappingName = mappingName;
			this.columnName = columnName;
		}

		public String getMappingName() {
			return mappingName;
		}

		public String getColumnName() {
			return columnName;
		}

		public String toString() {
			return mappingName + "=" + columnName;
		}
	}

	/** The bindings of a bind table: row 0 the column names, row 1 their mapping names. */
	public static MappingNameBindInfo[] getMappingNameBindInfos(String[][] bindInfo, ResultSet rs) {
		int n = bindInfo == null ? 0 : bindInfo[0].length;
		MappingNameBindInfo[] b = new MappingNameBindInfo[n];
		for (int i = 0; i < n; i++)
			b[i] = new ColumnBinding(bindInfo[1][i], bindInfo[0][i]);
		return b;
	}

	/** Binds each mapping field to the column of the same name (ignoring case). */
	public static MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs, String[] mappingFields,
			JetUUniverse universe, String dataSourceName, String queryName) {
		int n = mappingFields == null ? 0 : mappingFields.length;
		MappingNameBindInfo[] b = new MappingNameBindInfo[n];
		for (int i = 0; i < n; i++)
			b[i] = new ColumnBinding(mappingFields[i], mappingFields[i].toUpperCase());
		return b;
	}

	/** The mapping fields followed by the join names not among them. */
	public static String[] getJoins(JetUUniverse universe, String dataSourceName, String queryName,
			String[] mappingFields, String[] joinNames) {
		Vector v = new Vector();
		for (int i = 0; mappingFields != null && i < mappingFields.length; i++)
			if (!v.contains(mappingFields[i]))
				v.addElement(mappingFields[i]);
		for (int i = 0; joinNames != null && i < joinNames.length; i++)
			if (!v.contains(joinNames[i]))
				v.addElement(joinNames[i]);
		return (String[]) v.toArray(new String[v.size()]);
	}

	/** The description of data read through the caller's open connection. */
	public static DataDescription genDataDescription(Connection connection) throws DSException {
		try {
			if (connection == null || connection.isClosed())
				throw new DSException("no open connection");
		} catch (SQLException e) {
			throw new DSException(e.getMessage(), e);
		}
		return DataDescription.createOnConnection(connection, null, null, null, null);
	}

	/** The description of data read through a JDBC connection opened with the settings. */
	public static DataDescription genDataDescription(JetUUniverse universe, String dataSourceName, String driver,
			String url, String user, String password) throws DSException {
		try {
			if (driver != null && driver.length() > 0)
				Class.forName(driver);
			return genDataDescription(DriverManager.getConnection(url, user, password));
		} catch (ClassNotFoundException e) {
			throw new DSException(e.getMessage(), e);
		} catch (SQLException e) {
			throw new DSException(e.getMessage(), e);
		}
	}

	/**
	 * The description of the catalog query's data read through the dynamic query information's
	 * connection, with its mapping fields bound by name (the where portion and policy reach the
	 * query itself).
	 */
	public static DataDescription genDataDescription(IDynamicQueryInfo dqi, JetUUniverse universe, CatalogKey catalogKey,
			String dataSourceName, String queryName, String[] mappingFields, String where, Object order, String policy)
			throws DSException {
		Connection c = genDataDescription(dqi.getConnection()).getConnection();
		return DataDescription.createOnConnection(c, catalogKey, dataSourceName, queryName,
				getMappingNameBindInfos(null, mappingFields, universe, dataSourceName, queryName));
	}
}
