package toolkit.db.gui;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Opens and frees database connections: by JDBC driver and URL, or by a JNDI data source.
 */
public class ConnectionsBroker {

    /** A new connection through the JDBC driver class (loaded first when given). */
    public static Connection getConnection(String url, String user, String password, String driver)
            throws ClassNotFoundException, SQLException {
        if (driver != null && driver.length() > 0)
            Class.forName(driver);
        return DriverManager.getConnection(url, user, password);
    }

    /** A connection from the JNDI data source of this name; user and password may be null. */
    public static Connection getJNDIConnection(String name, String user, String password)
            throws NamingException, SQLException {
        DataSource ds = (DataSource) new InitialContext().lookup(name);
        return user == null ? ds.getConnection() : ds.getConnection(user, password);
    }

    /** Closes the connection; null is ignored. */
    public static void freeConnection(Connection conn) throws SQLException {
        if (conn != null)
            conn.close();
    }
}
