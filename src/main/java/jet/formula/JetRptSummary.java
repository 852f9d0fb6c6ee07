package jet.formula;

import jet.controls.JetString;

/**
 * A summary of a data source's universe (a sum, count, average, maximum or minimum of a db field,
 * over the whole report or per group) as a formula of the container: its expression is the
 * summary call, e.g. {@code sum(@AMOUNT, @REGION)}; a summary computed by a special group
 * function keeps the function's key (SpecKey).
 */
public class JetRptSummary extends JetRptFormula {
	public JetString specKey = new JetString(this, "SpecKey", "");

	/**
	 * Sets the expression of the summary.
	 * @param function the summary function (sum, count, avg, max, min)
	 * @param field the db field summed up
	 * @param groupBy the group field, null or "" for the whole report
	 */
	public void setExpression(String function, String field, String groupBy) {
		expr.set(function + "(@" + field
				+ (groupBy == null || groupBy.length() == 0 ? "" : ", @" + groupBy) + ")");
	}

	/** Sets the expression of a summary computed by the special group function of the key. */
	public void setExpression(String function, String field, String groupBy, String specFuncKey) {
		setExpression(function, field, groupBy);
		specKey.set(specFuncKey);
	}
}
