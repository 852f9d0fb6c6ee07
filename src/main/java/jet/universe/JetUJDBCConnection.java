package jet.universe;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;

import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.api.ConnectionInfo;

/**
 * A JDBC connection of a data source: driver class, URL, user and password.
 */
public class JetUJDBCConnection extends JetUConnection {

	public JetString driver = new JetString(this, "Driver");
	public JetString url = new JetString(this, "URL");
	public JetString uid = new JetString(this, "UID");
	public JetString pswd = new JetString(this, "PSWD");
	/** How the database spells an inner join in SQL. */
	public JetNumber innerJoinSpellType = new JetNumber(this, "InnerJoinSpellType");

	public JetUJDBCConnection(String name) {
		super(name);
	}

	/** The JDBC driver for this connection's URL; its class is loaded first. */
	public Driver getDriver() throws ClassNotFoundException, SQLException {
		Class.forName(driver.get());
		return DriverManager.getDriver(getURL());
	}

	public String getJdbcDriver() {
		return driver.get();
	}

	public String getURL() {
		return url.get();
	}

	public String getUID() {
		return uid.get();
	}

	public String getPSWD() {
		return pswd.get();
	}

	public int getInnerJoinSpellType() {
		return innerJoinSpellType.intValue();
	}

	public ConnectionInfo getConnectionInfo() {
		return new ConnectionInfo(getJdbcDriver(), getURL(), getUID(), getPSWD(), null, null, null, 0, 0, 0, 0, 0);
	}

	public JetUTableView GetTableByResourceName(String name) {
		return GetTableOrViewByResourceName(name);
	}

	/** Text a string parameter's value has replaced in SQL (with escapeReplaced), or none. */
	public JetString escapeCharacter = new JetString(this, "EscapeCharacter");
	public JetString escapeReplaced = new JetString(this, "EscapeReplaced", "");

	public String getEscapeCharacter() {
		String s = escapeCharacter.get();
		return s == null || s.length() == 0 ? null : s;
	}

	public String getEscapeReplaced() {
		return escapeReplaced.get() == null ? "" : escapeReplaced.get();
	}
}
