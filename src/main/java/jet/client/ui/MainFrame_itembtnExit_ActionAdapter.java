/*
 * Forwards each action event it receives to itembtnExit_actionPerformed on the main frame it was
 * built with.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class MainFrame_itembtnExit_ActionAdapter
    implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_itembtnExit_ActionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.itembtnExit_actionPerformed(e);
  }
}
