package toolkit.db.api;

/**
 * The connection settings of a query: JDBC driver, URL, user and password, and the server options
 * that go with them.
 */
public class ConnectionInfo
{
	private String driver;
	private String url;
	private String userId;
	private String password;
	private String server;
	private String gatewaySchema;
	private String vqSchema;
	private int port;
	private int connectionTimeOut;
	private int maxConnectionPool;
	private int portInParam;
	private int connType;

	public ConnectionInfo(String driver, String url, String userId, String password, String server, String gatewaySchema,
			String vqSchema, int port, int connectionTimeOut, int maxConnectionPool, int portInParam, int connType)
	{
		this.driver = driver;
		this.url = url;
		this.userId = userId;
		this.password = password;
		this.server = server;
		this.gatewaySchema = gatewaySchema;
		this.vqSchema = vqSchema;
		this.port = port;
		this.connectionTimeOut = connectionTimeOut;
		this.maxConnectionPool = maxConnectionPool;
		this.portInParam = portInParam;
		this.connType = connType;
	}

	public String getDriver() { return driver; }
	public String getURL() { return url; }
	public String getUserId() { return userId; }
	public String getPassword() { return password; }
	public String getServer() { return server; }
	public String getGatewaySchema() { return gatewaySchema; }
	public String getVqSchema() { return vqSchema; }
	public int getPort() { return port; }
	public int getConnectionTimeOut() { return connectionTimeOut; }
	public int getMaxConnectionPool() { return maxConnectionPool; }
	public int getPortInParam() { return portInParam; }
	public int getConnType() { return connType; }
}
