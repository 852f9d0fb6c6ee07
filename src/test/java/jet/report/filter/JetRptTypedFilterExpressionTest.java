/*
 * Checks that a typed filter expression starts with no expression, returns the one added, and
 * reports its use type: normal before any type is set, browser use after the filter type is set,
 * and drill use after the drill-filter type is set.
 */
package jet.report.filter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JetRptTypedFilterExpressionTest {
	@Test
	public void holdsItsExpressionAndTellsItsUsedType() {
		JetRptTypedFilterExpression typed = new JetRptTypedFilterExpression();
		assertNull(typed.getJetFilterExpression());
		JetFilterExpression exp = new JetFilterExpression();
		typed.add(exp);
		assertSame(exp, typed.getJetFilterExpression());

		// No type has been set yet, so the default matches EXP_TYPE_NORMAL.
		assertTrue(typed.isSearchedType(JetRptTypedFilterExpression.EXP_TYPE_NORMAL));
		typed.setUsedType(JetRptTypedFilterExpression.EXP_TYPE_FILTER);
		assertTrue(typed.isBrowserUsedType());
		assertFalse(typed.isDrillUsedType());
		// Once FILTER is set, the sort type no longer matches.
		assertFalse(typed.isSearchedType(JetRptTypedFilterExpression.EXP_TYPE_SORT));
		typed.setUsedType(JetRptTypedFilterExpression.EXP_TYPE_DRILLFILTER);
		assertTrue(typed.isDrillUsedType());
	}
}
