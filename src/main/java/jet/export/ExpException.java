package jet.export;

/**
 * An export could not be written (its file or stream failed, or its data could not be laid out).
 */
public class ExpException extends Exception {
	public ExpException(String message, Throwable cause) {
		super(message, cause);
	}
}
