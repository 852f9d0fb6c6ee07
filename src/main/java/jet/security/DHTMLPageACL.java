package jet.security;

import java.util.Hashtable;

/**
 * A page ACL of a DHTML result: besides its pages, each AUL keeps the groups it may see (group
 * panel to the Vector of its group values).
 */
public class DHTMLPageACL extends PageACL
{
	private final Hashtable groups = new Hashtable();

	/** The groups of the AUL, null when none were added. */
	public Hashtable getGroups(String aul)
	{
		return (Hashtable)groups.get(aul);
	}

	/** Gives the AUL the groups, in place of any it had; null groups leave it without. */
	public void addGroups(String aul, Hashtable aulGroups)
	{
		if (aulGroups == null)
			groups.remove(aul);
		else
			groups.put(aul, aulGroups);
	}
}
