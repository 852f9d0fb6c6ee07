package jet.cs.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards OK button clicks to the dialog's btnOK.
 */
class ChangePassword_btnOK_actionAdapter implements ActionListener {
    ChangePassword dialog;

    ChangePassword_btnOK_actionAdapter(ChangePassword dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.btnOK(e);
    }
}
