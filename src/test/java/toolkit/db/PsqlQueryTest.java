/*
 * Checks two rules used when building query SQL in PsqlQuery: how search condition groups are
 * written when some parameters have no value, and how conditions are reordered for a prepared
 * statement.
 */
package toolkit.db;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import jet.dataengine8.core.queryengine.RawDataQueryTools;
import org.junit.Test;

/** The rules the query SQL rests on: search condition groups and condition order. */
public class PsqlQueryTest {

	@Test
	public void searchConditionGroupsLeaveOutPredicatesOfParametersWithoutValue() throws Exception {
		PsqlQuery q = new PsqlQuery();
		q.setSearchConditionGroups(RawDataQueryTools.getExpresion("((A == 1) or ((B == @P) and (C == 2)))", q, null));
		// The OR splits the expression into two groups: (A == 1), and (B == @P and C == 2).
		assertEquals(2, q.convertExpression2Vector(q.getSearchConditionGroups()).size());
		Vector nullParams = new Vector(Arrays.asList("P"));
		// Naming P as valueless changes nothing while bIgnorePredicateIfParamIsNull is false.
		assertEquals("(@A==1) OR (@B==@P AND @C==2)", q.getStringOfSearchConditionGroups(nullParams));
		q.bIgnorePredicateIfParamIsNull = true;
		// With the flag set, only the predicate that uses P is dropped; C == 2 stays in its group.
		assertEquals("(@A==1) OR (@C==2)", q.getStringOfSearchConditionGroups(nullParams));
		// Turning the groups into an expression and back leaves the text unchanged.
		q.setSearchConditionGroups(q.scGroup2scExpression(q.convertExpression2Vector(q.getSearchConditionGroups())));
		assertEquals("(@A==1) OR (@B==@P AND @C==2)", q.getStringOfSearchConditionGroups());
	}

	@Test
	public void conditionsWithParametersComeLastForAPreparedStatement() {
		// Conditions with @ or : parameters move after the rest, keeping their order; the AND
		// inside the quoted 'x AND y' is not a split point.
		assertEquals("(B = 1) AND (D = 'x AND y') AND (A = @P) AND (C = :Q)",
				new PsqlQuery().reorderForPrepareExec("(A = @P) AND (B = 1) AND (C = :Q) AND (D = 'x AND y')", false));
		// The AND of BETWEEN is not a split point either, so the whole BETWEEN condition moves as
		// one.
		assertEquals("B = 1 AND A BETWEEN @P AND 5",
				new PsqlQuery().reorderForPrepareExec("A BETWEEN @P AND 5 AND B = 1", false));
	}
}
