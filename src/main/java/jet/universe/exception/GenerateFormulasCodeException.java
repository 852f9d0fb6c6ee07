package jet.universe.exception;

/**
 * The Java code of a catalog's formulas could not be made; the message names the formula class.
 */
public class GenerateFormulasCodeException extends Exception {
	public GenerateFormulasCodeException(String className, Throwable cause) {
		super(className, cause);
	}
}
