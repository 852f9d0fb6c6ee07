package jet.rcdsecurity;

import java.util.Vector;

import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

/**
 * A user of the record security: name, email, title, roles and own filters. An admin user sees
 * every record.
 */
public class JetUserInfo implements UserInfo {
	private String name;
	private String email;
	private String title;
	private boolean admin = false;
	private Vector roles = new Vector();
	private Vector filters = new Vector();

	public JetUserInfo(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	/** Marks the user as one whom no filter restricts. */
	public void setAdmin() { admin = true; }
	public boolean isAdmin() { return admin; }

	/** The user's role names, each once, in the order added. */
	public Vector getRoles() { return roles; }

	void addRole(String role) {
		for (int i = 0; role != null && i < roles.size(); i++)
			if (roles.elementAt(i) instanceof String && role.equalsIgnoreCase((String) roles.elementAt(i)))
				return;
		if (!roles.contains(role))
			roles.addElement(role);
	}

	/** The filters given to the user directly, each once. */
	public Vector getSecuFilterInfos() { return filters; }

	public void addSecuFilterInfo(SecurityFilterInfo filter) {
		if (filter != null && !filters.contains(filter))
			filters.addElement(filter);
	}
}
