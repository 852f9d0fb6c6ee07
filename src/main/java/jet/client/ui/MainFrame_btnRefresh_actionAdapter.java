/*
 * Forwards each action event it receives to the main frame's refreshAction method, passing the
 * event unchanged.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainFrame_btnRefresh_actionAdapter implements ActionListener {
  MainFrame mainFrame;

  MainFrame_btnRefresh_actionAdapter(MainFrame adaptee) {
    this.mainFrame = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    mainFrame.refreshAction(e);
  }
}
