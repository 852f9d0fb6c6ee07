package jet.client.api.gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws every node of the catalog chooser's tree as a folder, open when expanded.
 */
public class ResTreeRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        setIcon(UIManager.getIcon(expanded ? "Tree.openIcon" : "Tree.closedIcon"));
        return this;
    }
}
