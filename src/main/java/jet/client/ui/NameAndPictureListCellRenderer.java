/*
 * Renders each list entry as a label showing the name and icon that the list's model extracts from
 * that entry. The same label instance is reused for every cell.
 */
package jet.client.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

class NameAndPictureListCellRenderer extends JLabel
    implements ListCellRenderer {

  private Border selectedBorder;
  private Border emptyBorder;

  public NameAndPictureListCellRenderer() {
    super();

    selectedBorder = BorderFactory.createLineBorder(Color.red, 2);
    emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

    setOpaque(true);
  }

  public Component getListCellRendererComponent(JList list, Object value,
                                                int index, boolean isSelected,
                                                boolean cellHasFocus) {

    // The cast requires the list's model to be a NameAndPictureListModel; any other model throws
    // ClassCastException.
    NameAndPictureListModel model = (NameAndPictureListModel) list.getModel();

    setText(model.getName(value));
    setIcon(model.getIcon(value));

    if (isSelected) {
      setForeground(list.getSelectionForeground());
      setBackground(list.getSelectionBackground());
    }
    else {
      setForeground(list.getForeground());
      setBackground(list.getBackground());
    }

    // Focus, not selection, picks the border. The focused cell gets a 2-pixel red line and the
    // others a 2-pixel empty border, so the text does not shift.
    if (cellHasFocus) {
      setBorder(selectedBorder);
    }
    else {
      setBorder(emptyBorder);
    }

    return this;
  }
}
