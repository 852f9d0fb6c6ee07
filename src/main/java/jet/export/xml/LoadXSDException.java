package jet.export.xml;

/**
 * An object tree kept as XML could not be read.
 */
public class LoadXSDException extends Exception {
	public LoadXSDException(String message, Throwable cause) {
		super(message, cause);
	}
}
