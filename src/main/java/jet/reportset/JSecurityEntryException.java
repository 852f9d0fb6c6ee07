package jet.reportset;

/**
 * Thrown when the security entries that guard a data set's columns or records cannot be read
 * for the user.
 */
public class JSecurityEntryException extends Exception {
	public JSecurityEntryException(String message) {
		super(message);
	}
}
