package toolkit.db.sql;

import java.util.Vector;

/**
 * A node of a simple tree: a parent link and an ordered list of children.
 */
public class TKTreeNode {
    protected TKTreeNode parent = null;
    protected Vector children = new Vector();

    /** Appends a child and makes this node its parent. */
    public void addChild(TKTreeNode child) {
        children.addElement(child);
        child.parent = this;
    }

    /** The path from the root to this node, "#root->a->b". */
    public String toPathString() {
        return parent == null ? "#" + toString() : parent.toPathString() + "->" + toString();
    }
}
