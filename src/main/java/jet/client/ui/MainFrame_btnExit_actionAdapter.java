/*
 * Forwards each action event it receives to the held main frame's exitAction method, event
 * included.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class MainFrame_btnExit_actionAdapter implements java.awt.event.ActionListener {
  MainFrame mainFrame;

  MainFrame_btnExit_actionAdapter(MainFrame adaptee) {
    this.mainFrame = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    mainFrame.exitAction(e);
  }
}
