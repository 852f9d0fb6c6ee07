package jet.universe.exception;

/**
 * Thrown when a sub-report link names no field or parameter it can bind.
 */
public class SubLinkError extends Exception {
	public SubLinkError(String name) {
		super(name);
	}
}
