/*
 * Forwards each item state change it receives to the main frame's toolBarItemChanged method, event
 * included.
 */
package jet.client.ui;

import java.awt.event.ItemEvent;

class MainFrame_chkToolsBar_itemAdapter
    implements java.awt.event.ItemListener {

  MainFrame mainFrame;

  MainFrame_chkToolsBar_itemAdapter(MainFrame adaptee) {
    this.mainFrame = adaptee;
  }

  public void itemStateChanged(ItemEvent e) {
    mainFrame.toolBarItemChanged(e);
  }
}
