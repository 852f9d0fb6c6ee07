package jet.formula;

/**
 * Thrown by the lexer for text that makes no token.
 */
public class FormulaLexemErrorException extends Exception {
	public FormulaLexemErrorException(String message) {
		super(message);
	}
}
