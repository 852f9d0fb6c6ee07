/*
 * Forwards each action event it receives to itemRelation_actionPerformed on the main frame it was
 * built with.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class MainFrame_itemRelation_actionAdapter implements java.awt.event.ActionListener {
  MainFrame adaptee;

  MainFrame_itemRelation_actionAdapter(MainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.itemRelation_actionPerformed(e);
  }
}
