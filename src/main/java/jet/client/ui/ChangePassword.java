/*
 * Shows a modal dialog that collects a user name, the old password and a new password typed twice,
 * then hands them to a ChangePasswordIntf. The constructor builds the fixed-position layout, fills
 * the user field and calls show. Because the dialog is modal, show blocks until it is disposed, so
 * callers read getButtonPressed after the constructor returns. OK first checks that the two
 * new-password fields match and then delegates the change; Cancel just closes.
 */
package jet.client.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.ui.ChangePasswordIntf;
import jet.cs.ui.JRButton;

public class ChangePassword extends JDialog {

    JPanel panel = new JPanel();
    JLabel userLabel = new JLabel();
    JLabel oldPasswordLabel = new JLabel();
    JLabel newPasswordLabel = new JLabel();
    JLabel confirmPasswordLabel = new JLabel();
    JTextField userField = new JTextField();
    JPasswordField oldPasswordField = new JPasswordField();
    JPasswordField newPasswordField = new JPasswordField();
    JPasswordField confirmPasswordField = new JPasswordField();
    JRButton okButton = new JRButton();
    JRButton cancelButton = new JRButton();
	private String userName = null;
	private String layoutName = null;
    int result = 2;
	/**
	 * When false the user field is read-only, so the user name passed in cannot be changed.
	 */
	boolean editable = true;
	Frame owner;
	ChangePasswordIntf passwordIntf;

    public ChangePassword(Frame owner, String layoutName, String userName, ChangePasswordIntf passwordIntf, boolean editable) {
        try {
        	
        	this.owner = owner;
            this.userName = userName;
            this.passwordIntf = passwordIntf;
			this.layoutName= layoutName;
            this.editable = editable;
            
            // Components must exist before populateUser fills them and before show blocks on the
            // modal dialog.
            initComponents();
            populateUser();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void initComponents() throws Exception{
        // Null layouts here and on the content pane mean every component is placed only by the
        // absolute bounds set below.
        panel.setLayout(null);
        setBounds(100, 0, 315, 190);
        setModal(true);
        setResizable(false);
        setTitle(JCliResource.getDlgText("ChangePassword", "title"));
        getContentPane().setLayout(null);
        panel.setBounds(new Rectangle(5, 4, 307, 157));
        userLabel.setText(JCliResource.getDlgText("ChangePassword", "jLabel1"));
        userLabel.setBounds(new Rectangle(15, 14, 120, 20));
        oldPasswordLabel.setText(JCliResource.getDlgText("ChangePassword", "jLabel2"));
        oldPasswordLabel.setBounds(new Rectangle(15, 40, 120, 20));
        newPasswordLabel.setText(JCliResource.getDlgText("ChangePassword", "jLabel3"));
        newPasswordLabel.setBounds(new Rectangle(16, 65, 120, 18));
        confirmPasswordLabel.setPreferredSize(new Dimension(119, 15));
        confirmPasswordLabel.setText(JCliResource.getDlgText("ChangePassword", "jLabel4"));
        confirmPasswordLabel.setBounds(new Rectangle(15, 89, 120, 19));
        userField.setText("");
        userField.setBounds(new Rectangle(141, 12, 144, 19));
        oldPasswordField.setText("");
        oldPasswordField.enableInputMethods(true);
        oldPasswordField.setBounds(new Rectangle(141, 39, 143, 19));
        newPasswordField.setText("");
        newPasswordField.enableInputMethods(true);
        newPasswordField.setBounds(new Rectangle(141, 64, 143, 19));
        confirmPasswordField.setText("");
        confirmPasswordField.enableInputMethods(true);
        confirmPasswordField.setBounds(new Rectangle(141, 87, 143, 19));
        okButton.setBounds(new Rectangle(16, 124, 72, 20));
        okButton.setText(JCliResource.getDlgText("Public", "ok"));
        // The adapters forward button clicks to the package-private onOk and onCancel.
        okButton.addActionListener(new jet.client.ui.ChangePassword_btnOK_actionAdapter(this));
        cancelButton.setText(JCliResource.getDlgText("Public", "cancel"));
        cancelButton.addActionListener(new jet.client.ui.ChangePassword_btnCancel_actionAdapter(this));
        cancelButton.setBounds(new Rectangle(210, 124, 73, 20));
        panel.add(userLabel, null);
        panel.add(oldPasswordLabel, null);
        panel.add(newPasswordLabel, null);
        panel.add(confirmPasswordLabel, null);
        panel.add(userField, null);
        panel.add(oldPasswordField, null);
        panel.add(newPasswordField, null);
        panel.add(confirmPasswordField, null);
        panel.add(cancelButton, null);
        panel.add(okButton, null);
        getContentPane().add(panel, null);
	}
	
	private void populateUser(){
		userField.setEditable(editable);
		if (userName != null) {
			userField.setText(userName);
		}
	}
	
	/**
	 * Compares the new password with its confirmation as exact text. On a mismatch it shows an
	 * error over the owner frame and returns false, so onOk stops before contacting passwordIntf.
	 * Two empty fields count as matching.
	 */
	boolean confirmPasswords(){
		String newPassword = newPasswordField.getText();
		if (!(newPasswordField.getText().equals(confirmPasswordField.getText()))) {
			JOptionPane.showMessageDialog(owner, JCliResource.getMessage("CS_MSG_25") ,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * 0 after a successful change, 2 after Cancel or any other close; the field starts at 2.
	 */
	public int getButtonPressed() {
		return result;
	}
	
	/**
	 * result becomes 0 and the dialog closes only when changePassword returns normally. If it
	 * throws, its message is shown and the dialog stays open with the fields as typed, so the user
	 * can try again.
	 */
	void onOk(ActionEvent e) {
		if (confirmPasswords()) {
			try {
				// All three password texts are passed, including the confirmation already checked
				// above.
				passwordIntf.changePassword(owner, layoutName, userField.getText(), oldPasswordField.getText(), newPasswordField.getText(), confirmPasswordField.getText());
	            result = 0;
				dispose();
			} catch (Exception e2) {
				JOptionPane.showMessageDialog(owner, e2.getMessage() ,JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	void onCancel(ActionEvent e) {
		result = 2;
		dispose();
	}
}
