package jet.universe;

import jet.formula.FormulaInfo;

/**
 * A catalog resource that the engine computes from an expression: a formula or a summary.
 */
public interface JetUFormulaInterface {
	/** The expression in formula syntax. */
	String getExpression();

	/** What the expression refers to: database fields, formulas and parameters. */
	FormulaInfo getFormulaInfo();
}
