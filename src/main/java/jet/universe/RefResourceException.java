package jet.universe;

/**
 * Thrown when the references of catalog resources cannot be worked out or updated.
 */
public class RefResourceException extends Exception {
	public RefResourceException(String message) {
		super(message);
	}

	public RefResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
