/*
 * Checks how ParseParametersForQuery finds the parameters a query needs. It follows formulas down
 * to the parameters they use, reads parameters from an XML connection's instance source, and
 * handles a file query set up through init. The universe helper builds one database with
 * parameters Region and Year, formula NextYear over Year, and SQL query Q using Region and
 * NextYear. Results are compared after sorting, which also removes duplicate names.
 */
package jet.universe.tools;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

import jet.dataengine.api.DSException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

public class ParseParametersForQueryTest {

	private static JetUUniverse universe(JetUXMLConnection xml) {
		JetUUniverse u = new JetUUniverse("u", "");
		JetUDatabase db = new JetUDatabase("db");
		u.add(db);
		if (xml != null)
			db.add(xml);
		db.add(new JetUParameter("Region"));
		db.add(new JetUParameter("Year"));
		db.add(new JetUFormula("NextYear", "@Year + 1"));
		JetUQuery q = new JetUQuery("Q");
		// Q names Year only through NextYear, so Year must be found by reading the formula.
		q.sqlString.set("select * from T where REGION = @Region and YR < @NextYear");
		db.add(q);
		return u;
	}

	@Test
	public void listsTheParametersOfAQueryAndItsFormulas() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(universe(null), "db", "Q");
		assertTrue(p.isSQLQuery());
		assertEquals("[Region, Year]", sorted(p.getParameterNamesInQuery()));
	}

	@Test
	public void aNameFoundAsColonNameStepsPastThatMarkerOnly() throws Exception {
		ParseParametersForQuery p = new ParseParametersForQuery(universe(null), "db", "Q");
		// The statement names Region both as :Region and as @Region; the sorted set shows it once
		// either way.
		assertEquals("[Region, Year]", sorted(p.getAllUsedParameters("select c.*, :Region from T c where c.YR > @Year and c.R = @Region")));
	}

	@Test
	public void anXmlConnectionAddsTheParametersOfItsInstanceSource() throws Exception {
		JetUXMLConnection xml = new JetUXMLConnection("x");
		xml.instSource.set("http://host/@Lang/data.xml");
		ParseParametersForQuery p = new ParseParametersForQuery(universe(xml), "db", "Q");
		// The @Lang in the instance source is reported in upper case as LANG, next to the query's
		// parameters.
		assertEquals("[LANG, Region, Year]", sorted(p.getParameterNamesInQuery()));
	}

	@Test
	public void aFileQuerySetUpByInitAlsoListsTheParametersOfTheFilter() throws Exception {
		JetUXMLConnection conn = new JetUXMLConnection("x");
		JetUFileQuery f = new JetUFileQuery("F");
		f.sqlString.set("select * from sales.csv where REGION = @Region");
		conn.add(f);
		// The no-argument constructor leaves the query unset; init supplies the universe, database
		// and query name afterwards.
		ParseParametersForQuery p = new ParseParametersForQuery();
		p.init(universe(conn), "db", "F");
		// Year comes from the filter text and Region from the file query's own SQL.
		assertEquals("[Region, Year]", sorted(p.getParameterNamesInQuery("YR = @Year", null)));
	}

	@Test
	public void anUnknownQueryIsAnError() {
		try {
			new ParseParametersForQuery(universe(null), "db", "Nope");
			fail();
		} catch (DSException e) {
			// Only the first word of the message, the error code, is checked.
			assertEquals("2051", e.getMessage().split(" ")[0]);
		}
	}

	private static String sorted(String[] names) {
		// The TreeSet sorts the names and drops duplicates, so order and repeats do not matter.
		return new TreeSet(Arrays.asList(names)).toString();
	}
}
