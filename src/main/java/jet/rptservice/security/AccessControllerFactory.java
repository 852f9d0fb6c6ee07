package jet.rptservice.security;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes the access controllers of report set runs.
 */
public class AccessControllerFactory {
	/**
	 * The controller of a run from result data, which keeps the resource names denied to the user
	 * when the data was made: every other resource is allowed.
	 */
	public static AccessController createAccessController(final String[] deniedNames) {
		final Set denied = new HashSet(Arrays.asList(deniedNames == null ? new String[0] : deniedNames));
		return new AccessController() {
			public boolean hasPermission(String resourceName, int permission) {
				return !denied.contains(resourceName);
			}

			public String toString() {
				return "denied " + denied;
			}
		};
	}

	/**
	 * The controller of a run of the user on the catalog file (target): the catalog keeps no
	 * resource permissions, so none of its resources is denied to the user.
	 */
	public static AccessController createAccessController(String userName, String target) {
		return createAccessController(new String[0]);
	}
}
