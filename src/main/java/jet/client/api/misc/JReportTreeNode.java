/*
 * A tree node built from a row vector holding id, name, type, permissions and level in positions 0
 * to 4, with the name also used as the node's user object and so as its display text. The fields
 * can be changed through setters after construction.
 */
package jet.client.api.misc;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class JReportTreeNode extends DefaultMutableTreeNode {
    private Vector data = null;

    private String nodeID = null;
    private String nodeName = null;
    private int nodeType = -1;
    private int permissions = -1;
    private int level = -1;
    private DefaultMutableTreeNode treeNode;
    public JReportTreeNode(Vector userData) {
        // A vector with fewer than two elements makes this call throw before any field is set.
        super(userData != null ? (String) userData.elementAt(1) : null);
        if (userData != null) {
            this.data = userData;
            // Fields are filled in order, so a bad type or level number stops parsing there; a
            // non-numeric type, for example, leaves permissions and level at -1.
            try {
                nodeID = (String) data.elementAt(0);
                nodeName = (String) data.elementAt(1);
                nodeType = Integer.parseInt( (String) data.elementAt(2));
                try {
                    // A missing or non-numeric permissions entry falls back to -1 without stopping
                    // the parse, so the level is still read.
                    permissions = Integer.parseInt( (String) data.elementAt(3));
                } catch (Exception _e) {
                    permissions = -1;
                }
                level = Integer.parseInt( (String) data.elementAt(4));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without row data the id and name are empty strings and the numeric fields are -1.
            nodeID = "";
            nodeName = "";
            nodeType = -1;
            permissions = -1;
            level = -1;
        }
    }

    public String getNodeID() {
        return nodeID;
    }

    public String getNodeName() {
        return nodeName;
    }

    public int getNodeType() {
        return nodeType;
    }

    public int getPermissions() {
        return permissions;
    }

    public int getLevel() {
        return level;
    }

    public void setNodeID(String newNodeID) {
        nodeID = newNodeID;
    }

    public void setNodeName(String newNodeName) {
        nodeName = newNodeName;
    }

    public void setNodeType(int newNodeType) {
        nodeType = newNodeType;
    }

    public void setPermissions(int newPermissions) {
        permissions = newPermissions;
    }

    public void setLevel(int newLevel) {
        level = newLevel;
    }

    public DefaultMutableTreeNode getTreeNode() {
        return treeNode;
    }
}
