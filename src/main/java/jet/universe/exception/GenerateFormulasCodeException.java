package jet.universe.exception;

/**
 * Thrown when the Java code of a data source's formulas cannot be made or compiled.
 */
public class GenerateFormulasCodeException extends Exception {
	public GenerateFormulasCodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
