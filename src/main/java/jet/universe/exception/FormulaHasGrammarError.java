package jet.universe.exception;

/**
 * Thrown when a catalog formula cannot be parsed.
 */
public class FormulaHasGrammarError extends Exception {
	public FormulaHasGrammarError(String message) {
		super(message);
	}
}
