/*
 * A tree cell renderer that draws every node as a folder, using the open-folder icon when the cell
 * is selected or focused and the closed-folder icon otherwise.
 */
package jet.client.api.misc;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * An extension of javax.swing.tree.DefaultTreeCellRenderer
 *
 */
class DirPanelTreeRenderer extends DefaultTreeCellRenderer {
  public DirPanelTreeRenderer() {
  }

  public Component getTreeCellRendererComponent(
                        JTree tree,
                        Object value,
                        boolean sel,
                        boolean expanded,
                        boolean leaf,
                        int row,
                        boolean hasFocus) {
      String stringValue = tree.convertValueToText(value, sel,
		  expanded, false, row, hasFocus);

      setText(stringValue);

      // A leaf is turned into a non-leaf so empty folders still get a folder icon; a selected or
      // focused leaf is shown open.
      if( leaf ) {
	  leaf = false;

	  if( !hasFocus && !sel ) {
	      expanded = false;
	  } else {
	      expanded = true;
	  }
      }

      if( sel )
	     setForeground(getTextSelectionColor());
      else
         setForeground( getTextNonSelectionColor() );

      if( leaf ) {
         setIcon(getLeafIcon());
      } else if( expanded ) {
         setIcon(getOpenIcon());
      } else {
         setIcon(getClosedIcon());
      }

      setComponentOrientation(tree.getComponentOrientation());

      // The inherited selected field is what DefaultTreeCellRenderer uses when painting the
      // selection background, so it must match sel.
      selected = sel;
      return this;
    }

}
