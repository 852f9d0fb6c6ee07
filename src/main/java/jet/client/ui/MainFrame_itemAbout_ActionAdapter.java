/*
 * Forwards each action event it receives to itemAbout_actionPerformed on the main frame it was
 * built with.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class MainFrame_itemAbout_ActionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_itemAbout_ActionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.itemAbout_actionPerformed(e);
  }
}
