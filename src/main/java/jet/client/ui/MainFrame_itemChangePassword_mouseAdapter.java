/*
 * Forwards only mouse presses to the main frame's changePasswordMouse; other mouse events are
 * ignored.
 */
package jet.client.ui;

import java.awt.event.MouseEvent;

class MainFrame_itemChangePassword_mouseAdapter extends java.awt.event.MouseAdapter {

  MainFrame mainFrame;

  public void mousePressed(MouseEvent e) {
    mainFrame.changePasswordMouse(e);
  }
}
