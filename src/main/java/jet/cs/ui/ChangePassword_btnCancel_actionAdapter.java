/*
 * Keeps the dialog it was built with and, on each action, calls that dialog's btnCancel with the
 * same event.
 */
package jet.cs.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Cancel button clicks to the dialog's btnCancel.
 */
class ChangePassword_btnCancel_actionAdapter implements ActionListener {
    ChangePassword dialog;

    ChangePassword_btnCancel_actionAdapter(ChangePassword dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.btnCancel(e);
    }
}
