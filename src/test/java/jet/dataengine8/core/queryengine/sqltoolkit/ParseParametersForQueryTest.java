/*
 * Builds a catalog in memory and asks ParseParametersForQuery which parameters a query depends on.
 * The catalog holds a JDBC connection, three parameters, a formula NextYear over Year, a sub-query
 * Big that uses Limit, a query Q that uses Region, NextYear and Big, and a where portion East.
 * Names are followed through formulas and sub-queries, so Q uses Year only through NextYear and
 * Limit only through Big. The sorted helper turns each name array into ordered text, so the checks
 * do not depend on the order in which names are found.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import jet.dataengine.api.DSException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.webservice.JetUWSElement;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlTable;

/** The parameters a catalog query uses, through its formulas, sub-queries and where portions. */
public class ParseParametersForQueryTest {

	private static JetUUniverse universe() {
		JetUUniverse u = new JetUUniverse("u", "u.cat");
		JetUDatabase db = new JetUDatabase("db");
		u.add(db);
		JetUJDBCConnection c = new JetUJDBCConnection("c");
		c.driver.set("org.h2.Driver");
		db.add(c);
		db.add(new JetUParameter("Region"));
		db.add(new JetUParameter("Year"));
		db.add(new JetUParameter("Limit"));
		// NextYear refers to Year with the @ marker.
		db.add(new JetUFormula("NextYear", "@Year + 1"));
		JetUQuery sub = new JetUQuery("Big");
		// Big uses the : marker for Limit.
		sub.sqlString.set("select ID from ORDERS where AMT > :Limit");
		c.add(sub);
		JetUQuery q = new JetUQuery("Q");
		q.sqlString.set("select * from T where REGION = @Region and YR < @NextYear and ID in @Big");
		c.add(q);
		// The East where portion quotes its parameter as @"Year".
		u.setWherePortion("East", "REGION = 'East' and YR = @\"Year\"");
		return u;
	}

	@Test
	public void listsTheParametersAQueryUses() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(universe(), "db", "Q");
		assertTrue(p.isSQLQuery());
		assertTrue(p.isContainsSubQuery());
		// With no where portion, Q yields Region directly, Year through NextYear and Limit through
		// Big.
		assertEquals("[Limit, Region, Year]", sorted(p.getParameterNamesInSqlQueryByWherePortionString(null, null)));
		// a where portion by name adds its own parameters to the query's
		ParseParametersForQuery w = new ParseParametersForQuery(universe(), "db", "Big");
		// Big alone uses Limit, and the East portion adds Year.
		assertEquals("[Limit, Year]", sorted(w.getParameterNamesInSqlQueryByWherePortionName("East", null)));
	}

	@Test
	public void aNameFoundAsColonNameStepsPastThatMarkerOnly() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(universe(), "db", "Q");
		// Region appears twice, once after : in the select list and once after @ in the where
		// clause, yet it is listed only once.
		assertEquals("[Region, Year]", sorted(p.getAllUsedParameters("select c.*, :Region from T c where c.YR > @Year and c.R = @Region")));
	}

	@Test
	public void expandsReferencesButLeavesParameters() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(universe(), "db", "Q");
		// getFullString replaces @NextYear with its formula text and @Big with the sub-query's SQL
		// inside nested parentheses, while @Region and :Limit stay as they are.
		assertEquals("select * from T where REGION = @Region and YR < @Year + 1 and ID in  (  ( select ID from ORDERS where AMT > :Limit )  ) ",
				p.getFullString("select * from T where REGION = @Region and YR < @NextYear and ID in @Big"));
		// The second argument is the start position. Starting at 4 in the next case begins just
		// past the colon in '10:30'. A quoted name comes back without its quotes, and text whose
		// only marker is followed by digits gives null.
		assertEquals("NextYear", ParseParametersForQuery.getReferenceName("x < :NextYear + 1", 0));
		assertEquals("a b", ParseParametersForQuery.getReferenceName("'10:30' = @\"a b\"", 4));
		assertNull(ParseParametersForQuery.getReferenceName("at 10:30", 0));
		// A name that holds a colon is wrapped in double quotes.
		assertEquals("\"a:b\"", ParseParametersForQuery.quatoWhenNeeded("a:b"));
	}

	/** A web service query also uses the parameters its operation's elements and security formulas take. */
	@Test
	public void aWebServiceQueryAddsItsElementsAndSecurityFormulas() throws Exception {
		JetUUniverse u = universe();
		JetUDatabase db = new JetUDatabase("wsdb");
		u.add(db);
		db.add(new JetUParameter("User"));
		db.add(new JetUParameter("Region"));
		JetUWebServiceConnection ws = new JetUWebServiceConnection("ws");
		db.add(ws);
		// The connection's Token formula uses the User parameter.
		ws.add(new JetUFormula("Token", "@User + \"!\""));
		JetUWSOperationConnection op = new JetUWSOperationConnection("Op1");
		ws.add(op);
		JetUWSElement request = new JetUWSElement("Request");
		op.add(request);
		// The operation's Request element has a child named Region.
		request.add(new JetUWSElement("Region"));
		JetUQuery q = new JetUQuery("WQ");
		q.sqlString.set("select * from Op1");
		// The query's table names Op1 through its connection field, which links WQ to that
		// operation.
		q.psqlQuery = new RptPsqlQuery();
		PsqlTable t = new PsqlTable("Op1", "Op1");
		t.connection = "Op1";
		q.psqlQuery.vTables.add(t);
		ws.add(q);
		// The query text names no parameter, yet the test expects REGION and USER here, in upper
		// case.
		assertEquals("[REGION, USER]", sorted(new ParseParametersForQuery(u, "wsdb", "WQ").getAllUsedParameters("")));
	}

	@Test
	public void aFileQuerySetUpByInitAlsoListsTheParametersOfTheFilter() throws Exception {
		JetUUniverse u = universe();
		JetUXMLConnection conn = new JetUXMLConnection("x");
		u.getDatabase("db").add(conn);
		JetUFileQuery f = new JetUFileQuery("F");
		// The file query's own text uses Region.
		f.sqlString.set("select * from sales.csv where REGION = @Region");
		conn.add(f);
		// Built with no arguments and set up afterwards through init.
		ParseParametersForQuery p = new ParseParametersForQuery();
		p.init(u, "db", "F");
		// The filter string passed here adds Limit to the Region taken from the query text.
		assertEquals("[Limit, Region]", sorted(p.getParameterNamesInSqlQueryByWherePortionString("AMT > @Limit", null)));
	}

	@Test
	public void anUnknownQueryIsAnError() {
		try {
			// Nope names no query in db, so init is expected to throw a DSException whose message
			// begins with 2138.
			new ParseParametersForQuery().init(universe(), "db", "Nope");
			fail();
		} catch (DSException e) {
			assertEquals("2138", e.getMessage().split(" ")[0]);
		}
	}

	private static String sorted(String[] names) {
		// A raw TreeSet orders the names, and its toString prints them as [a, b].
		return new TreeSet(Arrays.asList(names)).toString();
	}
}
