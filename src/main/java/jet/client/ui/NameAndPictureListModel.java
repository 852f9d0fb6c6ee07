/*
 * Stores each entry as a two-element array of name and ImageIcon; getName and getIcon read slots 0
 * and 1 of a given entry.
 */
package jet.client.ui;

import java.awt.Image;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;

class NameAndPictureListModel extends DefaultListModel {
  public NameAndPictureListModel(String[] aNames, Image[] aImages) {
    super();

    // aImages must be at least as long as aNames, since both arrays are indexed by the same i.
    for (int i = 0; i < aNames.length; i++) {
      addElement(new Object[] { aNames[i], new ImageIcon(aImages[i]) });
    }
  }

  public String getName(Object value) {
    return (String) ( (Object[]) value)[0];
  }

  public Icon getIcon(Object value) {
    return (Icon) ( (Object[]) value)[1];
  }
}
