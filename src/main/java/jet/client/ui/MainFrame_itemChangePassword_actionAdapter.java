/*
 * Forwards each action event it receives to the main frame's changePasswordAction method, passing
 * the event unchanged.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class MainFrame_itemChangePassword_actionAdapter implements java.awt.event.ActionListener {
  MainFrame mainFrame;

  MainFrame_itemChangePassword_actionAdapter(MainFrame adaptee) {
    this.mainFrame = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    mainFrame.changePasswordAction(e);
  }
}
