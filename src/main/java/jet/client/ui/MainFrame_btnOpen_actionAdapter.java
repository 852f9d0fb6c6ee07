/*
 * Forwards each action event to the main frame's openLocalAction method.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class MainFrame_btnOpen_actionAdapter implements java.awt.event.ActionListener {
  MainFrame mainFrame;

  public void actionPerformed(ActionEvent e) {
    mainFrame.openLocalAction(e);
  }
}
