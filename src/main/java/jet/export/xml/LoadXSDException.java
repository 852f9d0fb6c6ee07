package jet.export.xml;

/**
 * A template saved as XML could not be loaded: the file is unreadable or not well formed, or it
 * names a class that is not a report object.
 */
public class LoadXSDException extends Exception {
	public LoadXSDException(String message, Throwable cause) {
		super(message, cause);
	}
}
