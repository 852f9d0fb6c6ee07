/*
 * Forwards only mouse presses to the main frame's optionsMouse method.
 */
package jet.client.ui;

import java.awt.event.MouseEvent;

class MainFrame_itemOptions_mouseAdapter extends java.awt.event.MouseAdapter {
  MainFrame mainFrame;

  public void mousePressed(MouseEvent e) {
    mainFrame.optionsMouse(e);
  }

}
