package jet.universe.exception;

/**
 * Thrown when a link of a sub-report or component names a column its query does not select.
 */
public class SubLinkError extends Exception {
	public SubLinkError(String name) {
		super(name);
	}
}
