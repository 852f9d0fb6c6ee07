/*
 * Forwards each action event to the password dialog's onCancel, which disposes it without setting
 * the OK flag.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class Password_btnCancel_actionAdapter implements java.awt.event.ActionListener {
    Password password;

    Password_btnCancel_actionAdapter(Password password) {
        this.password = password;
    }

    public void actionPerformed(ActionEvent e) {
        password.onCancel(e);
    }
}
