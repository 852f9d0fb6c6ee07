package jet.cs.jacl;

/**
 * Thrown when a permission of an access list refers to a policy or permission that cannot be found.
 */
public class JPermissionLinkException extends Exception {
	public JPermissionLinkException(String message) {
		super(message);
	}
}
