/*
 * Calls the main frame's urlOnEnter when a typed character is a newline, as Enter produces; key
 * press and release events are ignored.
 */
package jet.client.ui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class MainFrame_urlOnEnter_keyListener implements KeyListener {
  MainFrame mainFrame;

  MainFrame_urlOnEnter_keyListener(MainFrame adaptee) {
    this.mainFrame = adaptee;
  }

  public void keyTyped(KeyEvent e) {
    if (e.getKeyChar() == '\n') {
      mainFrame.urlOnEnter();
    }
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }
}
