package jet.universe.exception;

/**
 * Thrown when a formula used in a query's WHERE condition does not parse.
 */
public class QueryWhereFormulaGrammarError extends Exception {
	public QueryWhereFormulaGrammarError(String name) {
		super(name);
	}
}
