package jet.universe;

/**
 * A catalog resource that the engine computes from an expression: a formula or a summary.
 */
public interface JetUFormulaInterface {
	/** The expression in formula syntax. */
	String getExpression();
}
