package toolkit.db;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.gui.ConnectionsBroker;

import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;

/**
 * Opens and closes JDBC connections for the catalog's connections.
 */
public class ConnectionToolkit {

    /**
     * A new connection through a catalog JDBC connection's driver, URL, user and password. Other
     * kinds of catalog connection have no JDBC connection: SQLException.
     */
    public static Connection getConnection(JetUConnection conn) throws ClassNotFoundException, SQLException {
        if (!(conn instanceof JetUJDBCConnection))
            throw new SQLException("not a JDBC connection: " + (conn == null ? null : conn.getResourceName()));
        JetUJDBCConnection j = (JetUJDBCConnection) conn;
        return ConnectionsBroker.getConnection(j.getURL(), j.getUID(), j.getPSWD(), j.getJdbcDriver());
    }

    /** Closes the connection; null is ignored. */
    public static void freeConnection(Connection conn) throws SQLException {
        ConnectionsBroker.freeConnection(conn);
    }
}
