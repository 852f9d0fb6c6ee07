/*
 * A tree cell renderer that draws every node as an open or closed folder, as DirPanelTreeRenderer
 * does, and also follows the tree's enabled state: a disabled tree gets disabled cells whose
 * disabled icon is the folder icon.
 */
package jet.client.api.misc;

import javax.swing.JTree;

public class JReportTreeCellRenderer extends javax.swing.tree.DefaultTreeCellRenderer
{

    private JTree currentTree;

    public JReportTreeCellRenderer()
    {
    }

    public java.awt.Component getTreeCellRendererComponent(javax.swing.JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        String stringValue = tree.convertValueToText(value, sel, expanded, false, row, hasFocus);
        // The tree and focus flag are kept in fields so later painting of this shared renderer
        // component sees the cell it was last configured for.
        currentTree = tree;
        this.hasFocus = hasFocus;
        setText(stringValue);
        // Leaves are forced to non-leaf, so the leaf-icon branches below are never taken and a
        // selected or focused cell shows the open folder.
        if (leaf)
        {
            leaf = false;
            if (!hasFocus && !sel)
            {
                expanded = false;
            }
            else
            {
                expanded = true;
            }
        }
        if(sel)
        {
            setForeground(getTextSelectionColor());
        }
        else
        {
            setForeground(getTextNonSelectionColor());
        }
        if(!tree.isEnabled())
        {
            setEnabled(false);
            if(leaf)
            {
                setDisabledIcon(getLeafIcon());
            }
            else
            if(expanded)
            {
                setDisabledIcon(getOpenIcon());
            }
            else
            {
                setDisabledIcon(getClosedIcon());
            }
        }
        else
        {
            setEnabled(true);
            if(leaf)
            {
                setIcon(getLeafIcon());
            }
            else
            if(expanded)
            {
                setIcon(getOpenIcon());
            }
            else
            {
                setIcon(getClosedIcon());
            }
        }
        setComponentOrientation(tree.getComponentOrientation());
        // The inherited selected field is what DefaultTreeCellRenderer paints the selection
        // background from, so it must match sel.
        selected = sel;
        return this;
    }
}
