/*
 * Checks how a variable's query info property describes, stores and compares a query. When empty
 * it reads "No Query" and converts to null. Once filled from a QueryInfo, it shows its fields as
 * properties of the variable and converts back to an equal query.
 */
package jet.report.filter.variable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jet.universe.tools.QueryInfo;

import org.junit.Test;

public class JetFilterQueryInfoPropertyTest {
	@Test
	public void keepsTheQueryOfAVariableAsProperties() {
		JetVariableExpression a = new JetVariableExpression();
		JetFilterQueryInfoProperty qa = a.getQueryInfoProperty();
		assertEquals("No Query", qa.toString());
		assertNull(qa.convertToQueryInfo());

		qa.setFromQueryInfo(QueryInfo.getRCInstance("DS", "Conn", "Q1", "R"));
		// The text is the query name, then "RC", then the resource name in brackets.
		assertEquals("Q1RC[R]", qa.toString());
		assertEquals("R", a.nameToProperty("RCName").toUnitString());
		QueryInfo back = qa.convertToQueryInfo();
		// The rebuilt QueryInfo keeps query type 3 and the query name from the RC instance it was
		// filled from.
		assertEquals(3, back.getQueryType());
		assertEquals("Q1", back.getQueryName());

		JetVariableExpression b = new JetVariableExpression();
		b.getQueryInfoProperty().setFromQueryInfo(QueryInfo.getRCInstance("ds", "CONN", "q1", "r"));
		// The names here differ from qa's only in letter case, yet the two compare equal.
		assertTrue(qa.equals(b.getQueryInfoProperty()));
		b.getQueryInfoProperty().setFromQueryInfo(QueryInfo.getQueryInstance("ds", "CONN", "q1"));
		// A plain query instance with the same names is not equal to the RC one, so the kind of
		// query counts in the comparison.
		assertFalse(qa.equals(b.getQueryInfoProperty()));
	}
}
