package jet.universe.businesslogic;

/**
 * A business logic of a catalog could not be read or does not have what was asked of it.
 */
public class BLException extends Exception {
	public BLException(String message) {
		super(message);
	}

	public BLException(String message, Throwable cause) {
		super(message, cause);
	}
}
