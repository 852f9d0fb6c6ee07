package jet.rcdsecurity;

import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

/**
 * Record security built from a security file: users (with their own filters and roles) and
 * roles (with their filters). A user's records are limited by the user's filters and those of
 * the user's roles. Names are matched ignoring case.
 */
public class JetRecordSecurity {
	private Hashtable users = new Hashtable();
	private Hashtable roleFilters = new Hashtable();

	/** The user of this name, made when missing. */
	public UserInfo addUser(String name) {
		JetUserInfo u = (JetUserInfo) users.get(name.toUpperCase());
		if (u == null) {
			u = new JetUserInfo(name);
			users.put(name.toUpperCase(), u);
		}
		return u;
	}

	/** The user of this name with the filter given to it directly. */
	public UserInfo addUserSecu(String name, SecurityFilterInfo filter) {
		UserInfo u = addUser(name);
		u.addSecuFilterInfo(filter);
		return u;
	}

	/** Gives the user the role (both made when missing). */
	public void addUserRole(String user, String role) {
		addRole(role);
		((JetUserInfo) addUser(user)).addRole(role);
	}

	/** Gives the user the role and the role the filter (when not null). */
	public void addRole(String role, String user, SecurityFilterInfo filter) {
		addRole(role, filter);
		addUserRole(user, role);
	}

	/** The role, made when missing. */
	public void addRole(String role) {
		if (!roleFilters.containsKey(role.toUpperCase()))
			roleFilters.put(role.toUpperCase(), new Vector());
	}

	/** The role with the filter (when not null). */
	public void addRole(String role, SecurityFilterInfo filter) {
		addRole(role);
		Vector v = (Vector) roleFilters.get(role.toUpperCase());
		if (filter != null && !v.contains(filter))
			v.addElement(filter);
	}

	public void addRoleSecu(String role, SecurityFilterInfo filter) {
		addRole(role, filter);
	}

	/** The user of this name, or null. */
	public JetUserInfo getUser(String name) {
		return (JetUserInfo) users.get(name.toUpperCase());
	}

	/** The filters of the role, or null when there is no such role. */
	public Vector getRoleFilters(String role) {
		return (Vector) roleFilters.get(role.toUpperCase());
	}
}
