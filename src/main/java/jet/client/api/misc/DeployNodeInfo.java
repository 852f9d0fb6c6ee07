package jet.client.api.misc;

import java.io.File;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

import jet.cs.CSUtil;

/**
 * One local file or folder in the publish tree: its kind (0 report, 2 catalog, 3 folder, 4
 * library component), whether it is checked for publishing, the server folder it goes to and
 * the resource properties and permissions the user set for it.
 */
public class DeployNodeInfo extends DefaultMutableTreeNode {
    private final File file;
    private final String name;
    private final int nodeType;
    private boolean enabled = true;
    private String deployTo = null;
    private String resourceName;
    private final Hashtable prop = new Hashtable();

    /** A local file or folder. */
    public DeployNodeInfo(File file, int nodeType) {
        this.file = file;
        this.name = file.getName();
        this.nodeType = nodeType;
        this.resourceName = name;
    }

    /** A node known by name only (the root of the tree). */
    public DeployNodeInfo(String name, int nodeType) {
        this.file = null;
        this.name = name;
        this.nodeType = nodeType;
        this.resourceName = name;
    }

    public int getNodeType() {
        return nodeType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    /** The server folder the node is published into; null for the root unless it has one. */
    public String getDeployTo() {
        return deployTo;
    }

    public void setDeployTo(String s) {
        deployTo = s;
    }

    /** The name the resource gets on the server (the file name unless changed). */
    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String s) {
        resourceName = s;
    }

    /** The local file name. */
    public String getFileName() {
        return name;
    }

    /** The local path (the name for a node known by name only). */
    public String getFullPath() {
        return file == null ? name : file.getPath();
    }

    /** Properties and permissions set for the node (jrs.* keys). */
    public Hashtable getProp() {
        return prop;
    }

    /** The path below the tree's root, starting with the file separator ("/sub/x.cls"). */
    public String getRelativePath() {
        DeployNodeInfo parent = (DeployNodeInfo) getParent();
        if (parent == null)
            return "";
        return parent.getRelativePath() + File.separator + name;
    }

    /**
     * Adds this node's publish entry to ret: key "jrs.node_prop$" plus the escaped relative path,
     * value a query string of its type, resource name, target folder and the properties set.
     */
    public void getProperties(Hashtable ret) {
        Hashtable p = new Hashtable(prop);
        p.put("jrs.node_type", String.valueOf(nodeType));
        p.put("jrs.node_name", resourceName);
        if (deployTo != null)
            p.put("jrs.deploy_to", deployTo);
        ret.put("jrs.node_prop$" + CSUtil.replWithEsc(getRelativePath()), CSUtil.makeNoHeadQuery(p));
    }

    public String toString() {
        return name;
    }
}
