package toolkit.db.api;

/**
 * The connection settings of a query: JDBC driver, URL, user and password (and the port).
 */
public class ConnectionInfo
{
	private String driver;
	private String url;
	private String userId;
	private String password;
	private int port;

	public ConnectionInfo(String driver, String url, String userId, String password, String server, String gatewaySchema,
			String vqSchema, int port, int connectionTimeOut, int maxConnectionPool, int portInParam, int connType)
	{
		this.driver = driver;
		this.url = url;
		this.userId = userId;
		this.password = password;
		this.port = port;
	}

	public String getDriver() { return driver; }
	public String getURL() { return url; }
	public String getUserId() { return userId; }
	public String getPassword() { return password; }
	public int getPort() { return port; }
}
