package jet.rcdsecurity;

import jet.controls.JetObject;

/**
 * One row of a record-security file: user and role fields (each may list several values), the
 * filter, email and title. Two rows are equal when all their parts are.
 */
public class SecuRowInfo extends JetObject {
	private String user;
	private String role;
	private JetSecuFilterInfo filter;
	private String email;
	private String title;

	public SecuRowInfo(String user, String role, JetSecuFilterInfo filter, String email, String title) {
		this.user = user;
		this.role = role;
		this.filter = filter;
		this.email = email;
		this.title = title;
	}

	public String getUser() { return user; }
	public String getRole() { return role; }
	public JetSecuFilterInfo getFilter() { return filter; }
	public String getEmail() { return email; }
	public String getTitle() { return title; }

	public boolean equals(Object o) {
		if (!(o instanceof SecuRowInfo))
			return false;
		SecuRowInfo r = (SecuRowInfo) o;
		return same(user, r.user) && same(role, r.role) && same(email, r.email) && same(title, r.title)
				&& (filter == null ? r.filter == null : filter.equals(r.filter));
	}

	public int hashCode() {
		return (user == null ? 0 : user.hashCode()) * 31 + (role == null ? 0 : role.hashCode());
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/** A copy with the same values; the row has no properties of its own. */
	public JetObject deepDupWithoutCopyProperties(java.util.Hashtable htOriginal2Copy, java.util.Hashtable htCopy2Original,
			boolean copyTemplate, boolean copyInstanceNameProp) {
		SecuRowInfo copy = new SecuRowInfo(user, role, filter, email, title);
		htOriginal2Copy.put(this, copy);
		htCopy2Original.put(copy, this);
		return copy;
	}

	public String toString() {
		return user + "\t" + role + "\t" + filter + "\t" + email + "\t" + title;
	}
}
