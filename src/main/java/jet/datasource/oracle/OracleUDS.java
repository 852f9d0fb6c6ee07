/*
 * Runs a named stored procedure with an empty argument list on the active connection and returns
 * its rows.
 */
package jet.datasource.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import com.mirevo.common.api.JdbcDriversConfig;

/** Calls a stored procedure that takes no parameters and returns a result set. */
public class OracleUDS extends AbstractUds {
	public OracleUDS(Connection activeConnection, Connection givenConnection, JdbcDriversConfig jdbcDriversConfig) {
		super(activeConnection, givenConnection, jdbcDriversConfig);
	}

	protected ResultSet call(String procedure, Properties props) throws SQLException {
		// Kept in the inherited statement field so that releaseResultSet closes it.
		statement = activeConnection.prepareCall("{call " + procedure + "()}");
		// A false from execute (an update count or no result) gives null, which getResultSet
		// reports as an error.
		return statement.execute() ? statement.getResultSet() : null;
	}
}
