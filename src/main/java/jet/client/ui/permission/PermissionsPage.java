package jet.client.ui.permission;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jet.client.api.JRClient;

/**
 * The Users, Roles and Groups tabs of a resource's permissions. Permissions travel in a property
 * table as {@code jrs.perm.user.<name>}, {@code jrs.perm.role.<name>} and
 * {@code jrs.perm.group.<name>}, each an 8-character string of 0/1 flags.
 */
public class PermissionsPage extends JPanel {
    private static final String[] KINDS = {"user", "role", "group"};

    public PermissionsPanel ppUsers;
    public PermissionsPanel ppRoles;
    public PermissionsPanel ppGroups;
    private Vector[] principals = {new Vector(), new Vector(), new Vector()};

    private void build(Frame owner, boolean wide, boolean updateStatus) {
        ppUsers = new PermissionsPanel(owner, wide, updateStatus, false, 0);
        ppRoles = new PermissionsPanel(owner, wide, updateStatus, false, 1);
        ppGroups = new PermissionsPanel(owner, wide, updateStatus, false, 2);
        setLayout(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        tabs.add("Users", ppUsers);
        tabs.add("Roles", ppRoles);
        tabs.add("Groups", ppGroups);
        add(tabs, BorderLayout.CENTER);
    }

    private PermissionsPanel panel(int i) {
        return i == 0 ? ppUsers : i == 1 ? ppRoles : ppGroups;
    }

    /**
     * Permissions of the resource at path on the server (users, roles and groups come from the
     * server too).
     */
    public PermissionsPage(Frame owner, String serverUrl, String path, boolean enabled, boolean wide, boolean updateStatus) {
        build(owner, wide, updateStatus);
        String user = JRClient.getUser();
        Hashtable values = null;
        try {
            principals[0] = JRClient.getReferUsers(owner, serverUrl, user);
            principals[1] = JRClient.getReferRoles(owner, serverUrl, user);
            principals[2] = JRClient.getReferGroups(owner, serverUrl, user);
            values = JRClient.getNodeProperties(owner, serverUrl, path).getProps();
        } catch (Exception e) {
            guitools.toolkit.JDebug.WARNING(e);
        }
        setValuesDeploy(values, enabled);
    }

    /** Permissions of a version of source (the version's properties carry them). */
    public PermissionsPage(Frame owner, String resource, String source, boolean enabled, int versionNumber, boolean updateStatus) throws Exception {
        build(owner, false, updateStatus);
        String user = JRClient.getUser();
        principals[0] = JRClient.getReferUsers(owner, resource, user);
        principals[1] = JRClient.getReferRoles(owner, resource, user);
        principals[2] = JRClient.getReferGroups(owner, resource, user);
        Hashtable q = new Hashtable();
        q.put("jrs.path", source);
        q.put("jrs.version_number", String.valueOf(versionNumber));
        setValuesDeploy(JRClient.getVersionProperties(owner, resource, q), enabled);
    }

    /**
     * Permissions for resources not yet on the server: the principals come from the server at
     * serverUrl, the values start empty (see {@link #setValuesDeploy}).
     */
    public PermissionsPage(Frame owner, String serverUrl, boolean enabled, boolean updateStatus) {
        build(owner, false, updateStatus);
        String user = JRClient.getUser();
        try {
            principals[0] = JRClient.getReferUsers(owner, serverUrl, user);
            principals[1] = JRClient.getReferRoles(owner, serverUrl, user);
            principals[2] = JRClient.getReferGroups(owner, serverUrl, user);
        } catch (Exception e) {
            guitools.toolkit.JDebug.WARNING(e);
        }
        setValuesDeploy(null, enabled);
    }

    /** Shows the permissions held in values (null shows none) and enables the tabs or not. */
    public void setValuesDeploy(Hashtable values, boolean enabled) {
        for (int k = 0; k < KINDS.length; k++) {
            Hashtable perms = new Hashtable();
            String prefix = "jrs.perm." + KINDS[k] + ".";
            if (values != null)
                for (Enumeration e = values.keys(); e.hasMoreElements();) {
                    String key = e.nextElement().toString();
                    if (key.startsWith(prefix))
                        perms.put(key.substring(prefix.length()), values.get(key).toString());
                }
            Vector all = new Vector(principals[k]);
            for (Enumeration e = perms.keys(); e.hasMoreElements();) {
                Object p = e.nextElement();
                if (!all.contains(p))
                    all.addElement(p);
            }
            panel(k).setValues(perms, all, true);
        }
        setEnabled(enabled);
    }

    /** Puts the permissions shown into props. */
    public void getValues(Hashtable props) {
        for (int k = 0; k < KINDS.length; k++) {
            Hashtable perms = panel(k).getValues();
            for (Enumeration e = perms.keys(); e.hasMoreElements();) {
                Object p = e.nextElement();
                props.put("jrs.perm." + KINDS[k] + "." + p, perms.get(p));
            }
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ppUsers.setEnabled(enabled);
        ppRoles.setEnabled(enabled);
        ppGroups.setEnabled(enabled);
    }
}
