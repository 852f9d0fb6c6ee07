package jet.acl;

import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * The rights of one user under an access control list, the user named directly or by the
 * security context of a run.
 */
public class PermissionManager {
	private final JetAcl acl;
	private final String userName;

	public PermissionManager(JetAcl acl, String userName) {
		this.acl = acl;
		this.userName = userName;
	}

	/** The cascading security data carries nothing the list reads, so the user name decides. */
	public PermissionManager(JetAcl acl, String userName, SecurityData cascadingData) {
		this(acl, userName);
	}

	public PermissionManager(JetAcl acl, SecurityContext context) {
		this(acl, context.getUserName());
	}

	/** The user's row level security policy, or null when the user is not granted access. */
	public JetPolicy getRLSPolicy() {
		return acl == null ? null : acl.getPolicy(userName);
	}
}
