/*
 * Runs OracleProcedureUDS against an in-memory H2 database in which two static methods of this
 * class are registered as procedures over a PERSON table. The URL, driver, user, password,
 * procedure and input value are passed as one string of KEY=value pairs joined by &. The names
 * helper joins the first column of every row. Each getResultSet is followed by releaseResultSet
 * before the next call.
 */
package jet.datasource.oracle;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import jet.datasource.JRUserDataSourceException;

public class OracleProcedureUDSTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the H2 in-memory database after its last connection closes, so the
	 * table and aliases made in database() remain for the tests.
	 */
	private static final String URL = "jdbc:h2:mem:uds;DB_CLOSE_DELAY=-1";

	/** The stored procedures: people at least minAge old, and all people. */
	public static ResultSet people(Connection c, String minAge) throws SQLException {
		// The minimum age arrives as text and is parsed to an int; with 30 the ordered result is
		// Ann and Cid.
		PreparedStatement ps = c.prepareStatement("SELECT NAME FROM PERSON WHERE AGE >= ? ORDER BY NAME");
		ps.setInt(1, minAge == null ? 0 : Integer.parseInt(minAge)); // H2 first asks for the columns with null
		return ps.executeQuery();
	}

	public static ResultSet allPeople(Connection c) throws SQLException {
		// Registered as ALLPEOPLE, which takes no input value.
		return c.createStatement().executeQuery("SELECT NAME FROM PERSON ORDER BY NAME");
	}

	@BeforeClass
	public static void database() throws SQLException {
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE PERSON(NAME VARCHAR(20), AGE INT)");
			s.execute("INSERT INTO PERSON VALUES ('Ann', 40), ('Bob', 20), ('Cid', 30)");
			// Each alias names its static method by full class name, so moving or renaming this
			// class breaks the aliases.
			s.execute("CREATE ALIAS PEOPLE FOR 'jet.datasource.oracle.OracleProcedureUDSTest.people'");
			s.execute("CREATE ALIAS ALLPEOPLE FOR 'jet.datasource.oracle.OracleProcedureUDSTest.allPeople'");
		}
	}

	private static String names(ResultSet rs) throws SQLException {
		StringBuilder b = new StringBuilder();
		while (rs.next())
			b.append(rs.getString(1)).append(' ');
		return b.toString().trim();
	}

	@Test
	public void callsTheProcedureNamedInTheString() throws Exception {
		OracleProcedureUDS uds = new OracleProcedureUDS();
		// With INPARAMVALUE=30, PEOPLE returns everyone aged 30 or more: Ann (40) and Cid (30),
		// but not Bob (20).
		ResultSet rs = uds.getResultSet("URL=" + URL + "&DRIVER=org.h2.Driver&USER=sa&PSWD=&PROCEDURE=PEOPLE&INPARAMVALUE=30");
		assertEquals("Ann Cid", names(rs));
		uds.releaseResultSet();
		// This string has no DRIVER part, and the test still expects it to connect and return all
		// three names.
		rs = uds.getResultSet("URL=" + URL + "&USER=sa&PSWD=&PROCEDURE=ALLPEOPLE");
		assertEquals("Ann Bob Cid", names(rs));
		uds.releaseResultSet();
	}

	@Test
	public void noUsableConnectionFails() {
		try {
			// With no URL in the string the test expects no connection and the message shown.
			new OracleProcedureUDS().getResultSet("USER=sa&PROCEDURE=ALLPEOPLE");
			fail();
		} catch (JRUserDataSourceException e) {
			assertEquals("No usable Connection!", e.getMessage());
		}
	}
}
