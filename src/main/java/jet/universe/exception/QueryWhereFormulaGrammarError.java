package jet.universe.exception;

/**
 * Thrown when the condition of a query does not parse.
 */
public class QueryWhereFormulaGrammarError extends Exception {
	public QueryWhereFormulaGrammarError(String name) {
		super(name);
	}
}
