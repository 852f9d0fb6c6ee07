package jet.rptservice.security;

import com.mirevo.security.api.exception.InvalidResource;

/**
 * Answers whether the user a report set runs for has a permission (see
 * {@link com.mirevo.security.api.Permissions}) on a catalog resource, such as a business logic.
 */
public interface AccessController {
	boolean hasPermission(String resourceName, int permission) throws InvalidResource;
}
