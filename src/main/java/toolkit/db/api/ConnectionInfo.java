package toolkit.db.api;

/**
 * The connection settings of a query (driver, URL, user, server options); the JDBC driver is kept.
 */
public class ConnectionInfo
{
	private String driver;

	public ConnectionInfo(String driver, String url, String userId, String password, String server, String gatewaySchema,
			String vqSchema, int port, int connectionTimeOut, int maxConnectionPool, int portInParam, int connType)
	{
		this.driver = driver;
	}

	public String getDriver() { return driver; }
}
