/*
 * Forwards each action event it receives to the main frame's connectItemAction method, passing the
 * event unchanged.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class MainFrame_itemConnect_actionAdapter implements java.awt.event.ActionListener {
  MainFrame mainFrame;

  MainFrame_itemConnect_actionAdapter(MainFrame adaptee) {
    this.mainFrame = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    mainFrame.connectItemAction(e);
  }
}
