package jet.cs.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards Help button clicks to the dialog's btnHelp.
 */
class ChangePassword_btnHelp_actionAdapter implements ActionListener {
    ChangePassword dialog;

    ChangePassword_btnHelp_actionAdapter(ChangePassword dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.btnHelp(e);
    }
}
