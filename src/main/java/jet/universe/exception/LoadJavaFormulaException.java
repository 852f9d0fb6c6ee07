package jet.universe.exception;

/**
 * A catalog's Java formula class could not be loaded; the failure behind it is the cause.
 */
public class LoadJavaFormulaException extends Exception {
	public LoadJavaFormulaException(String className, Throwable cause) {
		super(className, cause);
	}
}
