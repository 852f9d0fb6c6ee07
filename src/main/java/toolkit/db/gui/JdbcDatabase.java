package toolkit.db.gui;

import java.sql.Connection;

/**
 * A database reached through JDBC: its driver class and, when the caller supplies one, an open
 * connection object.
 */
public class JdbcDatabase {
    private String jdbcDriver;
    private Connection connection;

    public JdbcDatabase(String jdbcDriver, Connection connection) {
        this.jdbcDriver = jdbcDriver;
        this.connection = connection;
    }

    public String getJdbcDriver() { return jdbcDriver; }

    /** True when an open connection object was supplied. */
    public boolean isSettingConnectionObject() { return connection != null; }

    public Connection getConnection() { return connection; }
}
