/*
 * Forwards each action event to the password dialog's onOk, which sets the OK flag and disposes
 * it.
 */
package jet.client.ui;

import java.awt.event.ActionEvent;

class Password_btnOK_actionAdapter implements java.awt.event.ActionListener {
    Password password;

    Password_btnOK_actionAdapter(Password password) {
        this.password = password;
    }

    public void actionPerformed(ActionEvent e) {
        password.onOk(e);
    }
}
