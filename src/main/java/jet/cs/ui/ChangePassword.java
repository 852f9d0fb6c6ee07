/*
 * Builds and at once shows a modal change-password dialog that collects a user name and the old,
 * new and confirm passwords, then passes them to a ChangePasswordIntf callback. initComponents
 * ends by calling show() on the modal dialog, so the constructor returns only after the user has
 * closed it; the caller then reads getButtonPressed. OK requires a non-blank user name and
 * matching new passwords, then calls the callback. On success it records 0, shows a success
 * message and disposes the dialog. A callback exception is shown and the dialog stays open; Cancel
 * records 2, clears all references and disposes.
 */
package jet.cs.ui;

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
import jet.util.JHelp;

/**
 * Dialog for user to change password
 */
public class ChangePassword extends JDialog
{
	
	JPanel panel = new JPanel();
	JLabel userNameLabel = new JLabel();
	JLabel oldPasswordLabel = new JLabel();
	JLabel newPasswordLabel = new JLabel();
	JLabel confirmLabel = new JLabel();
	JTextField userNameField = new JTextField();
	JPasswordField oldPasswordField = new JPasswordField();
	JPasswordField newPasswordField = new JPasswordField();
	JPasswordField confirmField = new JPasswordField();
	JRButton okButton = new JRButton();
	JRButton cancelButton = new JRButton();
	JRButton helpButton = new JRButton();
	private String initialUser = null;
	private String loginName = null;
	
	// 0 = OK, 2 = cancelled
	int result = 2;
	boolean autoShow = true;
	Frame owner;
	ChangePasswordIntf callback;
	
	
	/**
	 * An exception while building or showing is only printed, and the constructor still returns
	 * normally with result left at 2.
	 */
	public ChangePassword(Frame owner, String loginName, String initialUser, ChangePasswordIntf callback, boolean autoShow)
	{
		super(owner);
		try
		{
			this.owner = owner;
			this.initialUser = initialUser;
			this.callback = callback;
			this.loginName = loginName;
			this.autoShow = autoShow;
			
			initComponents();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
    /**
      *	Initilize the user interface.
      * 
      *	@exception Exception description of the Exception
      */
    private void initComponents() throws Exception
    {
		panel.setLayout(null);
		this.setBounds(100, 0, 315, 190);
		this.setLocation(300, 200);
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Change Password");
		this.getContentPane().setLayout(null);
		panel.setBounds(new Rectangle(5, 4, 307, 157));
		userNameLabel.setText("User Name:");
		userNameLabel.setBounds(new Rectangle(15, 14, 120, 20));
		oldPasswordLabel.setText("Old Password:");
		oldPasswordLabel.setBounds(new Rectangle(15, 40, 120, 20));
		newPasswordLabel.setText("New Password:");
		newPasswordLabel.setBounds(new Rectangle(16, 65, 120, 18));
		confirmLabel.setPreferredSize(new Dimension(119, 15));
		confirmLabel.setText("Confirm New Password:");
		confirmLabel.setBounds(new Rectangle(15, 89, 120, 19));
		userNameField.setText("");
		userNameField.setBounds(new Rectangle(141, 12, 144, 19));
		oldPasswordField.setText("");
		oldPasswordField.enableInputMethods(true);
		oldPasswordField.setBounds(new Rectangle(141, 39, 143, 19));
		newPasswordField.setText("");
		newPasswordField.enableInputMethods(true);
		newPasswordField.setBounds(new Rectangle(141, 64, 143, 19));
		confirmField.setText("");
		confirmField.enableInputMethods(true);
		confirmField.setBounds(new Rectangle(141, 87, 143, 19));
		okButton.setBounds(new Rectangle(16, 124, 72, 20));
		okButton.setText("OK");
		okButton.addActionListener(new ChangePassword_btnOK_actionAdapter(this));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ChangePassword_btnCancel_actionAdapter(this));
		cancelButton.setBounds(new Rectangle(113, 124, 73, 20));
		helpButton.setText("Help");
		helpButton.addActionListener(new ChangePassword_btnHelp_actionAdapter(this));
		helpButton.setBounds(new Rectangle(210, 124, 73, 20));
		panel.add(userNameLabel, null);
		panel.add(oldPasswordLabel, null);
		panel.add(newPasswordLabel, null);
		panel.add(confirmLabel, null);
		panel.add(userNameField, null);
		panel.add(oldPasswordField, null);
		panel.add(newPasswordField, null);
		panel.add(confirmField, null);
		panel.add(cancelButton, null);
		panel.add(okButton, null);	
		panel.add(helpButton, null);	
		this.getContentPane().add(panel, null);
		// fillUserName must come before show(), because show() blocks on this modal dialog until
		// it is disposed.
		fillUserName();
		show();
    }
    
	/**
	 * fill initial user name
	 */
	private void fillUserName()
	{
		// A null initialUser leaves the field empty.
		if(null != initialUser)
			userNameField.setText(initialUser);
	}

	/**
	 * Make sure the passwords are matched
	 * @return false if password are not matched
	 */
	boolean validateInput()
	{
		String newPassword = newPasswordField.getText();
		
		// Trimming makes a name of only spaces count as empty; for example "  " trims to length 0,
		// so the error is shown and false returned.
		if(userNameField.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(owner, "User name can not be empty!", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// An exact comparison of the new and confirm texts, so two empty fields pass.
		if(!newPasswordField.getText().equals(confirmField.getText()))
		{
			JOptionPane.showMessageDialog(owner, JCliResource.getMessage("CS_MSG_25"), 
				"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Get the button pressed by user
	 * @return 0 for OK, 2 for cancel
	 */
	public int getButtonPressed()
	{
		// Stays 2, the cancel code, unless a successful OK sets it to 0; closing the window
		// leaves it unchanged.
		return result;
	}
	
	/**
	 * Runs the OK action and ignores the event. result becomes 0 only after the callback returns
	 * normally, so a failed change leaves 2 and keeps the dialog open with the exception text
	 * shown.
	 */
	void btnOK(ActionEvent e)
	{
		if (validateInput())
		{
			try
			{	
				// Arguments go in this order: owner, the constructor's loginName, then the typed
				// user name, old, new and confirm password texts.
				callback.changePassword(owner, loginName, 
					userNameField.getText(), oldPasswordField.getText(), 
					newPasswordField.getText(), confirmField.getText());
				result = 0;
				JOptionPane.showMessageDialog(this, "The password change is successful!", "Success", JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
			}	
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(owner, ex.toString(), "Error",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * releaseResources runs before dispose, so after a cancel every component field, owner and
	 * callback are null and must not be read again.
	 */
	void btnCancel(ActionEvent e)
	{
		result = 2;
		releaseResources();
		this.dispose();
	}
	
	void btnHelp(ActionEvent e)
	{
		JHelp.helpLink(30003);
	}

	/**
	 * Clean up UI components
	 */
	private void releaseResources()
	{
		panel = null;
		userNameLabel = null;
		oldPasswordLabel = null;
		newPasswordLabel = null;
		confirmLabel = null;
		userNameField = null;
		oldPasswordField = null;
		newPasswordField = null;
		confirmField = null;
		okButton = null;
		cancelButton = null;
		loginName = null;
		initialUser = null;
		owner = null;
		callback = null;
	}
	
}
