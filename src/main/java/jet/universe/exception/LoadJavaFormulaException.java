package jet.universe.exception;

/**
 * Thrown when the compiled class of a data source's formulas cannot be loaded or made.
 */
public class LoadJavaFormulaException extends Exception {
	public LoadJavaFormulaException(String message, Throwable cause) {
		super(message, cause);
	}
}
