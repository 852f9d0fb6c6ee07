package jet.reportLogic.builder;

/**
 * Thrown when a builder cannot build its action, wrapping the cause.
 */
public class ActionBuilderException extends RuntimeException {
	public ActionBuilderException(Throwable cause) {
		super(cause);
	}
}
