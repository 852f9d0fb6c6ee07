/*
 * Forwards each action event to the parameters dialog's onOk method, which disposes that dialog.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class Parameters_btnOK_actionAdapter
    implements java.awt.event.ActionListener {
  Parameters parameters;

  Parameters_btnOK_actionAdapter(Parameters parameters) {
    this.parameters = parameters;
  }

  public void actionPerformed(ActionEvent e) {
    parameters.onOk(e);
  }
}
