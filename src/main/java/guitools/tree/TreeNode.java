package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/**
 * A node of a lazily filled tree: it knows its sub nodes (fetched by {@link #refreshSubNodes}),
 * how it is drawn and whether it can be selected or edited.
 */
public interface TreeNode {
    Vector getSubNodes();

    int numberOfSubNodes();

    int indexOfSubNode(TreeNode subNode);

    /** Fetches the sub nodes again. */
    void refreshSubNodes();

    TreeNode getSubNode(int index);

    String getText();

    void setText(String text);

    Color getFontColor();

    Image getImage();

    TreeNode getParent();

    boolean isVisible();

    /** Whether text may become the node's text. */
    boolean isTextValid(String text);

    boolean isSelectable();

    boolean isEditable();

    /** Whether the sub nodes are shown sorted by {@link #compare}. */
    boolean needSort();

    int compare(TreeNode node1, TreeNode node2);

    /** The node was removed from its tree. */
    void deleted();
}
