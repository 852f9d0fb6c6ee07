/*
 * Forwards action events to the main frame's doHelp method, which takes no arguments, so the event
 * is dropped.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class MainFrame_btnHelp_actionAdapter implements java.awt.event.ActionListener {
  MainFrame mainFrame;

  MainFrame_btnHelp_actionAdapter(MainFrame adaptee) {
    this.mainFrame = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    mainFrame.doHelp();
  }
}
