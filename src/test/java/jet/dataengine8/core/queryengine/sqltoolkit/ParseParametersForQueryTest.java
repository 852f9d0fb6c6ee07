package jet.dataengine8.core.queryengine.sqltoolkit;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import jet.dataengine.api.DSException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;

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
		db.add(new JetUFormula("NextYear", "@Year + 1"));
		JetUQuery sub = new JetUQuery("Big");
		sub.sqlString.set("select ID from ORDERS where AMT > :Limit");
		c.add(sub);
		JetUQuery q = new JetUQuery("Q");
		q.sqlString.set("select * from T where REGION = @Region and YR < @NextYear and ID in @Big");
		c.add(q);
		u.setWherePortion("East", "REGION = 'East' and YR = @\"Year\"");
		return u;
	}

	@Test
	public void listsTheParametersAQueryUses() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(universe(), "db", "Q");
		assertTrue(p.isSQLQuery());
		assertTrue(p.isContainsSubQuery());
		assertEquals("[Limit, Region, Year]", sorted(p.getParameterNamesInSqlQueryByWherePortionString(null, null)));
		// a where portion by name adds its own parameters to the query's
		ParseParametersForQuery w = new ParseParametersForQuery(universe(), "db", "Big");
		assertEquals("[Limit, Year]", sorted(w.getParameterNamesInSqlQueryByWherePortionName("East", null)));
	}

	@Test
	public void expandsReferencesButLeavesParameters() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(universe(), "db", "Q");
		assertEquals("select * from T where REGION = @Region and YR < @Year + 1 and ID in  (  ( select ID from ORDERS where AMT > :Limit )  ) ",
				p.getFullString("select * from T where REGION = @Region and YR < @NextYear and ID in @Big"));
		assertEquals("NextYear", ParseParametersForQuery.getReferenceName("x < :NextYear + 1", 0));
		assertEquals("a b", ParseParametersForQuery.getReferenceName("'10:30' = @\"a b\"", 4));
		assertNull(ParseParametersForQuery.getReferenceName("at 10:30", 0));
		assertEquals("\"a:b\"", ParseParametersForQuery.quatoWhenNeeded("a:b"));
	}

	@Test
	public void anUnknownQueryIsAnError() {
		try {
			new ParseParametersForQuery().init(universe(), "db", "Nope");
			fail();
		} catch (DSException e) {
			assertEquals("2138", e.getMessage().split(" ")[0]);
		}
	}

	private static String sorted(String[] names) {
		return new TreeSet(Arrays.asList(names)).toString();
	}
}
