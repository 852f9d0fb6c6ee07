package jet.cs.jacl;

/**
 * Thrown when a security policy refers to a policy that cannot be found.
 */
public class JPolicyLinkException extends Exception {
	public JPolicyLinkException(String message) {
		super(message);
	}
}
