/*
 * Checks how a custom filter action parameter prints and compares its name, relation operator,
 * value and logic operator. It also checks that clearing one argument, or setting the arguments in
 * a different order, leaves the others in place.
 */
package jet.report.mode.actions.cusAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

import org.junit.Test;

public class JetRptCusDoFilterActionParamTest {
	/**
	 * Every parameter built here compares REGION with the same operator code, so two of them
	 * differ only in value and logic code.
	 */
	private static JetRptCusDoFilterActionParam param(String value, int logic) {
		JetRptCusDoFilterActionParam p = new JetRptCusDoFilterActionParam();
		p.setParamName(new AtomicParamValueArgExp(AtomicParamValueArgExp.TEXT_VALUE, "REGION"));
		p.setParamValue(new AtomicParamValueArgExp(AtomicParamValueArgExp.TEXT_VALUE, value));
		p.setParamRelationOp(new AtomicParamValueArgExp(AtomicParamValueArgExp.OPERATOR_VALUE, "556793872"));
		p.setLogicOperator(logic);
		return p;
	}

	@Test
	public void showsAndComparesItsFilterCondition() {
		JetRptCusDoFilterActionParam p = param("East", -2125463550);
		// The operator code prints as "==", and logic code -2125463550 prints as "&&" after the
		// condition.
		assertEquals("REGION == East &&", p.toString());
		// Logic code -1 prints as "END".
		assertEquals("REGION == East END", param("East", -1).toString());
		assertTrue(p.isEqualCusActParam(param("East", -2125463550)));
		assertFalse(p.isEqualCusActParam(param("West", -2125463550)));
	}

	@Test
	public void keepsTheOtherArgumentsWhenOneIsClearedOrSetOutOfOrder() {
		JetRptCusDoFilterActionParam p = param("East", -1);
		// A cleared name prints as "null", while the operator and value stay.
		p.setParamName(null);
		assertEquals("null == East END", p.toString());
		// The value is set before the name, and it has to survive the later name set.
		JetRptCusDoFilterActionParam q = new JetRptCusDoFilterActionParam();
		q.setParamValue(new AtomicParamValueArgExp(AtomicParamValueArgExp.TEXT_VALUE, "East"));
		q.setParamName(new AtomicParamValueArgExp(AtomicParamValueArgExp.TEXT_VALUE, "REGION"));
		assertEquals("East", q.getParamValue().toString());
	}
}
