package jet.client.api.misc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes OK button actions to the Parameters dialog it was built with.
 */
class Parameters_btnOK_actionAdapter implements ActionListener {
    Parameters adaptee;

    Parameters_btnOK_actionAdapter(Parameters adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okClicked(e);
    }
}
