/*
 * Asks for a user name and password in a modal dialog that also shows a realm and can take a
 * custom title. The constructor does not show the dialog, so the caller must make it visible.
 * Because the dialog is modal, that call returns once OK or Cancel disposes it. After that, isOK,
 * getUser and getPswd give the result. Only OK sets the flag that isOK reports; Cancel just
 * disposes.
 */
package jet.client.ui;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.cs.ui.JRButton;

public class Password extends JDialog {
    JLabel infoLabel = new JLabel();
    JLabel realmLabel = new JLabel();
    JLabel realmValue = new JLabel();
    JLabel userLabel = new JLabel();
    JLabel passwordLabel = new JLabel();
    JTextField userField = new JTextField();
    JRButton okButton = new JRButton();
    JRButton cancelButton = new JRButton();
    JPasswordField passwordField = new JPasswordField();
    private boolean okPressed = false;

    public Password(Frame frame, String realm, String user, String pswd, String title) {
        super(frame);

        try {
            // Build the dialog first so that the given values are not reset by it.
            initUI();
            // Each null argument keeps the default from initUI: an empty realm label, empty
            // fields, or the placeholder title.
            if (realm != null) {
                realmValue.setText(realm);
            }
            if (user != null) {
                userField.setText(user);
            }
            if (pswd != null) {
                passwordField.setText(pswd);
            }
            if (title != null) {
                this.setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() throws Exception {
        this.setBounds(300, 200, 280, 190);
        infoLabel.setRequestFocusEnabled(true);
        infoLabel.setText("Please type your user name and password.");
        infoLabel.setBounds(new Rectangle(20, 17, 220, 20));
        // With a null layout, each setBounds rectangle is the component's exact pixel position
        // within the 280 by 190 dialog.
        this.getContentPane().setLayout(null);
        realmLabel.setText("Realm: ");
        realmLabel.setBounds(new Rectangle(20, 39, 44, 21));
        realmValue.setBounds(new Rectangle(89, 40, 180, 19));
        userLabel.setText("User Name:");
        userLabel.setBounds(new Rectangle(20, 62, 72, 20));
        passwordLabel.setText("Password:");
        passwordLabel.setBounds(new Rectangle(20, 93, 71, 24));
        userField.setText("");
        passwordField.setText("");
        passwordField.enableInputMethods(true);
        userField.setBounds(new Rectangle(99, 64, 169, 19));
        this.setModal(true);
        this.setResizable(false);
        // This placeholder title is replaced by the constructor when a non-null title is passed.
        this.setTitle("localhost/127.0.0.1");
        okButton.setBounds(new Rectangle(20, 132, 78, 20));
        okButton.setText("OK");
        okButton.addActionListener(new Password_btnOK_actionAdapter(this));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new
                                               Password_btnCancel_actionAdapter(this));
        cancelButton.setBounds(new Rectangle(178, 131, 79, 20));
        passwordField.setBounds(new Rectangle(99, 98, 170, 19));
        getContentPane().add(infoLabel, null);
        getContentPane().add(realmValue, null);
        getContentPane().add(realmLabel, null);
        getContentPane().add(passwordLabel, null);
        getContentPane().add(userLabel, null);
        getContentPane().add(okButton, null);
        getContentPane().add(cancelButton, null);
        getContentPane().add(userField, null);
        getContentPane().add(passwordField, null);
    }

    /**
     * Stays false until OK is pressed; Cancel or closing the window leaves it false.
     */
    public boolean isOK() {
        return okPressed;
    }

    public String getUser() {
        return userField.getText();
    }

    public String getPswd() {
        return passwordField.getText();
    }

    void onCancel(ActionEvent e) {
        super.dispose();
    }

    /**
     * The flag is set before dispose, so a caller resumed when the modal dialog closes already
     * sees it true.
     */
    void onOk(ActionEvent e) {
        okPressed = true;
        dispose();
    }
}
