/*
 * Shows a small modal dialog that collects a user name, the current password and a new password
 * typed twice, and hands them to a ChangePasswordIntf callback. OK first checks that the new and
 * confirm entries match, and only then calls the callback. Only if the callback returns without
 * throwing is buttonPressed set to 0 and the dialog disposed. If it throws, the exception's
 * message is shown and the dialog stays open for another try. Cancel and the window close box both
 * set buttonPressed to 2 and dispose the dialog.
 */
package jet.cs.ui;

import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;

/**
 * Dialog used for change password
 */
public class CSPasswordDlg extends JDialog implements ActionListener {
	private JLabel userLabel = new JLabel("User :");
	private JLabel passwordLabel = new JLabel("Password :");
	private JLabel newPasswordLabel = new JLabel("New Password :");
	private JLabel confirmLabel = new JLabel("Confirm New Password:");
	private JTextField userField = new JTextField();
	private JPasswordField passwordField = new JPasswordField();
	private JPasswordField newPasswordField = new JPasswordField();
	private JPasswordField confirmField = new JPasswordField();
	private JRButton okButton = new JRButton("OK");
	private JRButton cancelButton = new JRButton("Cancel");
	private JRButton helpButton = new JRButton("Help");
	/**
	 * initialUser pre-fills the user field; userName is never shown and is passed to the callback
	 * as its second argument.
	 */
	private String initialUser = null;
	private String userName = null;
	
	// 0 = OK, 2 = cancelled
	int buttonPressed;
	Frame owner;
	ChangePasswordIntf callback;
	
	/**
	 * Create this dialog
	 * @param owner the owner frame
	 * @param initialUser the user name to be used initially
	 * @param callback the call back
	 */
	public CSPasswordDlg(Frame owner, String userName, String initialUser, ChangePasswordIntf callback)
	{
		this.owner = owner;
		this.initialUser = initialUser;
		this.callback = callback;
		this.userName = userName;
		initComponents();
		
		// Closing the window counts as a cancel, so callers see 2 rather than the initial 0.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent evt)
			{
				buttonPressed = 2;
				dispose();
			}
		});	
	}

	
	private void initComponents()
	{
		this.setTitle("Change Password");
		setModal(true);
		setResizable(false);
		this.setLocationRelativeTo(owner);
		this.setBounds(0, 0, 300, 200);
		this.getContentPane().setLayout(null);
		// The OK button is the root pane's default button, so pressing Enter in a field runs the
		// same validation and callback as clicking OK.
		this.getRootPane().setDefaultButton(okButton);
		userLabel.setBounds(10, 10, 170, 20);
		passwordLabel.setBounds(10, 40, 170, 20);
		newPasswordLabel.setBounds(10, 70, 170, 20);
		confirmLabel.setBounds(10, 100, 170, 20);
		userField.setBounds(170, 10, 120, 20);
		passwordField.setBounds(170, 40, 120, 20);
		newPasswordField.setBounds(170, 70, 120, 20);
		confirmField.setBounds(170, 100, 120, 20);
		okButton.setBounds(100, 130, 90, 25);
		cancelButton.setBounds(200, 130, 90, 25);

		this.getContentPane().add(userLabel);
		this.getContentPane().add(passwordLabel);
		this.getContentPane().add(newPasswordLabel);
		this.getContentPane().add(confirmLabel);
		this.getContentPane().add(userField);
		this.getContentPane().add(passwordField);
		this.getContentPane().add(newPasswordField);
		this.getContentPane().add(confirmField);
		this.getContentPane().add(okButton);
		this.getContentPane().add(cancelButton);
			
		userField.setEditable(true);
		if(null != initialUser)
			userField.setText(initialUser);
		
		passwordField.setEchoChar('*');
		passwordField.enableInputMethods(true);
		newPasswordField.setEchoChar('*');
		newPasswordField.enableInputMethods(true);
		confirmField.setEchoChar('*');
		confirmField.enableInputMethods(true);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	/**
	 * Listen for "cancel" or "okay" button
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == okButton)
		{
			//check password
			if (validatePasswords())
			{
				try
				{	
					// The callback receives owner and the constructor's userName, then the typed
					// user, old, new and confirm texts in that order; buttonPressed changes only
					// after it returns normally.
					callback.changePassword(owner, userName, 
						userField.getText(), passwordField.getText(), 
						newPasswordField.getText(), confirmField.getText());
					buttonPressed = 0;
					this.dispose();
				}	
				catch(Exception ex)
				{
					ShowMessageDialog.showMessageDialog(owner, ex.getMessage());				
				}
			}
		}
		else if (source == cancelButton)
		{
			buttonPressed = 2;
			this.dispose();
		}
	}
	
	/**
	 * Check if the new password and confirm password are the same
	 * @return false if not equal 
	 */
	boolean validatePasswords()
	{
		// Compares the new and confirm texts exactly, so two empty fields count as matching. A
		// mismatch shows the CS_MSG_25 resource message and returns false, and actionPerformed
		// then skips the callback.
		String newPassword = newPasswordField.getText();
		if(!newPasswordField.getText().equals(confirmField.getText()))
		{
			ShowMessageDialog.showMessageDialog(owner, JCliResource.getMessage("CS_MSG_25"));
			return false;
		}
		return true;
	}

	/**
	 * Query which button was pressed by user
	 * @return 0 for OK, 2 for cancel
	 */
	public int getButtonPressed()
	{
		// The dialog is modal, so once setVisible(true) returns the user's answer is here.
		return buttonPressed;
	}
	

}
