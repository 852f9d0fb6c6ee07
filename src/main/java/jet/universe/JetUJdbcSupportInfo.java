package jet.universe;

/**
 * The SQL rules of a database reached over JDBC, as a user sets them for a query in place of its
 * connection's own.
 */
public class JetUJdbcSupportInfo extends JetUSupportInfo {
}
