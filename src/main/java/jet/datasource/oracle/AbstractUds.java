package jet.datasource.oracle;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.datasource.JRUserDataSourceException;

/**
 * Calls a stored procedure on the active connection and gives its rows. The procedure is named by
 * the PROCEDURE property. A connection the data source opened itself (any but the one given to it)
 * is closed on release.
 */
public abstract class AbstractUds {
	/** Property naming the stored procedure to call. */
	public static final String PROCEDURE = "PROCEDURE";

	protected final Connection activeConnection;
	protected final Connection givenConnection;
	protected final JdbcDriversConfig jdbcDriversConfig;
	protected CallableStatement statement;
	protected ResultSet resultSet;

	protected AbstractUds(Connection activeConnection, Connection givenConnection, JdbcDriversConfig jdbcDriversConfig) {
		this.activeConnection = activeConnection;
		this.givenConnection = givenConnection;
		this.jdbcDriversConfig = jdbcDriversConfig;
	}

	/** @return the rows of the procedure named in props */
	public ResultSet getResultSet(Properties props) throws JRUserDataSourceException {
		String procedure = props.getProperty(PROCEDURE);
		if (procedure == null || procedure.trim().length() == 0)
			throw new JRUserDataSourceException("no " + PROCEDURE + " given");
		try {
			resultSet = call(procedure.trim(), props);
		} catch (SQLException e) {
			throw new JRUserDataSourceException(e.getMessage());
		}
		if (resultSet == null)
			throw new JRUserDataSourceException(procedure + " gave no result set");
		return resultSet;
	}

	/** Calls the procedure and returns its result set, null when it gives none. */
	protected abstract ResultSet call(String procedure, Properties props) throws SQLException;

	public void releaseResultSet() throws JRUserDataSourceException {
		try {
			try {
				if (resultSet != null)
					resultSet.close();
			} finally {
				try {
					if (statement != null)
						statement.close();
				} finally {
					if (activeConnection != null && activeConnection != givenConnection)
						activeConnection.close();
				}
			}
		} catch (SQLException e) {
			throw new JRUserDataSourceException(e.getMessage());
		} finally {
			resultSet = null;
			statement = null;
		}
	}
}
