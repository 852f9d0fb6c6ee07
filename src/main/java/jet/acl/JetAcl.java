package jet.acl;

import java.util.Hashtable;

/**
 * The access control list of a security entry of a catalog: the row level security policy of each
 * user it grants access to. User names are matched ignoring case.
 */
public class JetAcl {
	private final Hashtable policies = new Hashtable();

	public void setPolicy(String userName, JetPolicy policy) {
		policies.put(userName.toUpperCase(), policy);
	}

	/** The user's policy, or null when the list grants the user nothing. */
	public JetPolicy getPolicy(String userName) {
		return userName == null ? null : (JetPolicy) policies.get(userName.toUpperCase());
	}
}
