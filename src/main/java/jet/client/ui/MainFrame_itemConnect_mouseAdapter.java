/*
 * Forwards only mouse presses to the main frame's connectMouse method.
 */
package jet.client.ui;

import java.awt.event.MouseEvent;

class MainFrame_itemConnect_mouseAdapter extends java.awt.event.MouseAdapter {

  MainFrame mainFrame;

  public void mousePressed(MouseEvent e) {
    mainFrame.connectMouse(e);
  }
}
