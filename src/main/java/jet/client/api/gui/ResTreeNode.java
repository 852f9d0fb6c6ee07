package jet.client.api.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A folder in the catalog chooser's tree: the name shown and the server path it stands for; the
 * children are loaded the first time it is expanded.
 */
public class ResTreeNode extends DefaultMutableTreeNode {
    private final String path;
    private boolean hasExpanded = false;

    /**
     * @param name the name shown
     * @param path the server path; null for the hidden root. A path without '/' is taken as a
     *        child name under the parent's path.
     */
    public ResTreeNode(String name, String path) {
        super(name);
        this.path = path;
    }

    /** The server path of this node. */
    public String getCurrentPath() {
        if (path == null || path.startsWith("/"))
            return path;
        ResTreeNode parent = (ResTreeNode) getParent();
        String base = parent == null ? null : parent.getCurrentPath();
        if (base == null)
            return "/" + path;
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    public boolean getHasExpanded() {
        return hasExpanded;
    }

    public void setHasExpanded(boolean b) {
        hasExpanded = b;
    }

    /** Folders show as folders even before their children are loaded. */
    public boolean isLeaf() {
        return false;
    }
}
