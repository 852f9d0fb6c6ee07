package jet.datasource.oracle;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/** JDBC URL, driver class, user and password of a connection a user data source may open. */
public class ConnectionInfo {
	private final String url;
	private final String driver;
	private final String user;
	private final String password;

	public ConnectionInfo(String url, String driver, String user, String password) {
		this.url = url;
		this.driver = driver;
		this.user = user;
		this.password = password;
	}

	/** @return true when there is a URL to connect to */
	public boolean isUsable() {
		return url != null && url.trim().length() > 0;
	}

	/** Loads the driver class when one is named and opens a connection to the URL. */
	public Connection getConnection() throws SQLException, ClassNotFoundException {
		if (driver != null && driver.trim().length() > 0)
			Class.forName(driver.trim());
		return DriverManager.getConnection(url.trim(), user, password);
	}
}
