/*
 * Represents one entry in a catalog tree whose children are fetched lazily from the catalog
 * server. Each node keeps its name, a parent link and a list of children. refreshSubNodes asks the
 * owning CatPanel for child info, keyed by the slash-joined path that getFullName builds by
 * walking parent links, and wraps each entry in a new node. The inited flag limits that fetch to
 * once, until setUninited clears the children.
 */
package jet.client.api.misc;

import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.JCliResource;
import jet.client.api.NodeInfo;

/**
 * Nodes for catalog.
 */
public class CatTreeNode implements TreeNode {
    /**
     * Child nodes in the order they were added; stays null until the first child is added, so
     * readers treat null as no children.
     */
    private Vector subNodes = null;
    private CatTreeNode parent = null;
    private String name = null;
    /**
     * Set by refreshSubNodes even after a failed fetch, and cleared only by setUninited.
     */
    private boolean inited = false;
    private boolean catalog = false;
    private boolean hasChildren = false;
    /**
     * A self node contributes no name of its own to getFullName, so its path is its parent's path.
     */
    private boolean self = false;
    private boolean report = false;
    private CatPanel panel = null;

    /**
     * Constructor to create a new CatTreeNode.
     * 
     * @param panel
     *            the panel.
     * @param name
     *            the node's name.
     * @param isCatalog
     *            if the node is catalog.
     * @param hasSubNode
     *            if the node has sub nodes.
     */
    public CatTreeNode(CatPanel panel, String name, boolean isCatalog, boolean hasSubNode) {
        this.panel = panel;
        this.name = name;
        this.catalog = isCatalog;
        this.hasChildren = hasSubNode;
    }

    /**
     * Constructor to create a new CatTreeNode.
     * 
     * @param panel
     *            the panel.
     * @param name
     *            the node's name.
     * @param isSelf
     *            if the node is itself.
     */
    public CatTreeNode(CatPanel panel, String name, boolean isSelf) {
        // Exactly one of self and report becomes true, while catalog stays false, so such a node
        // is not selectable and shows the folder image.
        this.panel = panel;
        this.name = name;
        this.self = isSelf;
        this.report = !isSelf;
    }

    public void setParent(CatTreeNode parent) {
        this.parent = parent;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Empties the child list so the next refreshSubNodes refetches instead of appending a second
     * copy; returns true only if the node had been loaded.
     */
    public boolean setUninited() {
        if (inited) {
            if (subNodes != null) {
                subNodes.removeAllElements();
            }
            inited = false;
            return true;
        }
        return false;
    }

    public boolean isCatalog() {
        return catalog;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isReport() {
        return report;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    /**
     * Returns true only when the flag actually changes, so the result tells callers whether
     * anything changed; setHasChild follows the same rule.
     */
    public boolean setIsCat(boolean flg) {
        if (catalog != flg) {
            catalog = flg;
            return true;
        }
        return false;
    }

    public boolean setHasChild(boolean flg) {
        if (hasChildren != flg) {
            hasChildren = flg;
            return true;
        }
        return false;
    }

    public void refresh() {
    }

    /**
     * Links the child back to this node before storing it, so getFullName on the child walks
     * through here; duplicates are not checked.
     */
    public void addSubNode(CatTreeNode node) {
        if (subNodes == null) {
            subNodes = new Vector(1);
        }
        node.setParent(this);
        subNodes.addElement(node);
    }

    public void removeSubNode(CatTreeNode node) {
        if (subNodes != null) {
            subNodes.removeElement(node);
        }
        node.setParent(null);
    }

    public void removeAllSubNodes() {
        int count = (subNodes == null ? 0 : subNodes.size());
        for (int i = 0; i < count; i++) {
            ((CatTreeNode) subNodes.elementAt(i)).setParent(null);
        }
        if (subNodes != null) {
            subNodes.removeAllElements();
        }
    }

    /**
     * Searches direct children only and returns the first whose text matches, or null.
     */
    public CatTreeNode getNodeByText(String text) {
        int count = (subNodes == null ? 0 : subNodes.size());
        CatTreeNode ret = null;
        CatTreeNode curNode = null;
        for (int i = 0; i < count; i++) {
            curNode = (CatTreeNode) subNodes.elementAt(i);
            if (curNode.getText().equals(text)) {
                ret = curNode;
                break;
            }
        }

        return ret;
    }

    /**
     * Builds the path from the root down by prepending each ancestor's text, adding a slash only
     * when that text lacks one. Example: report "b" under "a" under "/" gives "b", then "a/b",
     * then "/a/b". A self node under the same "a" gives "a/", then "/a/", and the trailing slash
     * is cut to give "/a".
     */
    public String getFullName() {
        StringBuffer sb = new StringBuffer("");
        CatTreeNode node;
        String curText;

        if (!self) {
            sb = new StringBuffer(this.name);
        }

        node = parent;
        while (node != null) {
            curText = node.getText();
            if (!curText.endsWith("/")) {
                sb.insert(0, curText + "/");
            } else {
                sb.insert(0, curText);
            }
            node = node.parent;
        }

        return (sb.toString().endsWith("/") ? sb.toString().substring(0, sb.toString().length() - 1) : sb.toString());
    }

    public Vector getSubNodes() {
        return subNodes;
    }

    public int numberOfSubNodes() {
        return ((subNodes == null) ? 0 : subNodes.size());
    }

    public int indexOfSubNode(TreeNode subNode) {
        if (subNodes != null) {
            return subNodes.indexOf(subNode);
        }

        return -1;
    }

    /**
     * Fetches children only when not yet loaded. On failure the message goes to the panel's
     * listeners with type 1 and the node is still marked loaded, so it does not retry until
     * setUninited is called.
     */
    public void refreshSubNodes() {
        if (!inited) {
            try {
                Vector infos = panel.getSubNodesInfo(this);
                int count = (infos == null ? 0 : infos.size());
                CatTreeNode subNode = null;
                NodeInfo info;

                for (int i = 0; i < count; i++) {
                    info = (NodeInfo) infos.elementAt(i);
                    // Self and report entries use the three-argument constructor; anything else is
                    // a catalog or folder carrying its own catalog and has-subnodes flags.
                    if (info.isSelf() || info.isReport()) {
                        subNode = new CatTreeNode(panel, info.getName(), info.isSelf());
                    } else {
                        subNode = new CatTreeNode(panel, info.getName(), info.isCatalog(), info.hasSubnodes());
                    }
                    this.addSubNode(subNode);
                }
                inited = true;
            } catch (Exception e) {
                panel.postError(e.getMessage(), (short) 1);
                inited = true;
            }
        }

    }

    /**
     * gets a subNode by index.
     * 
     * @param index
     *            index of subnode.
     * @return the subNode.
     */
    public TreeNode getSubNode(int index) {
        return (subNodes == null ? null : (TreeNode) subNodes.elementAt(index));
    }

    public String getText() {
        return name;
    }

    public void setText(String text) {
    }

    public Color getFontColor() {
        return UIResource.getColor("Text Color");
    }

    public Image getImage() {
        return (catalog ? JCliResource.getImage("cat") : JCliResource.getImage("dir"));
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isTextValid(String text) {
        return false;
    }

    public boolean isSelectable() {
        // Only catalog nodes can be selected; folders, reports and self entries cannot.
        return catalog;
    }

    public boolean isEditable() {
        return false;
    }

    public boolean needSort() {
        return true;
    }

    /**
     * Orders by position in this node's child list, so sorting keeps the order the children were
     * added in; both nodes are expected to be children of this node.
     */
    public int compare(TreeNode node1, TreeNode node2) {
        return (subNodes.indexOf(node1) - subNodes.indexOf(node2));
    }

    public void deleted() {
    }
}
