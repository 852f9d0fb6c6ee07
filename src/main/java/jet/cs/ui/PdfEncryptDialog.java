/*
 * Builds and runs a modal dialog that collects the settings for encrypting a PDF: a compatibility
 * level, a document-open password, and an optional permissions password with printing, change,
 * copying and screen-reader rights. The caller constructs it, shows it, then reads isOK() and the
 * public fields. actionPerformed is the single listener for OK, Cancel, the compatibility combo
 * and the permissions checkbox. OK closes the dialog only after checkPWD() accepts the passwords.
 * Changing compatibility rebuilds the printing and changes combos. The permissions checkbox,
 * together with the compatibility index, decides which permission controls are enabled.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PdfEncryptDialog extends JDialog implements ActionListener
{
	/*
	 * The "compatibility" label, combo box.
	 */
	private JLabel			lblCompatibility			= new JLabel(
																	"Compatibility:");

	/**
	 * Index 0 is the lower compatibility level and index 1 the higher. Several enablement rules
	 * test for index 1, so reordering compatibilityOptions changes their meaning.
	 */
	public JComboBox		cbbCompatibility			= new JComboBox();

	/*
	 * The encryption level label.
	 */
	private JLabel			lblEncryptionLevel			= new JLabel(
																	"Encryption Level : High(128 RC4)");

	/*
	 * The "option" panel.
	 */
	private JPanel			pnlOption					= new JPanel();

	/*
	 * These Labels, password fields belong to "option" panel.
	 */
	private JLabel			lblRequirePassword			= new JLabel(
																	"Require a password to open the document");

	private JLabel			lblOpenPassword				= new JLabel(
																	"Document Open Password");

	/**
	 * Public so the caller can read the open password after isOK() returns true; checkPWD() also
	 * compares it against pfConfirmPassword and pfPermPasswd.
	 */
	public JPasswordField	pfPassword					= new JPasswordField();

	private JLabel			lblConfirmPassword			= new JLabel(
																	"Confirm Password");

	/**
	 * Only read by checkPWD() for the confirmation comparison.
	 */
	private JPasswordField	pfConfirmPassword			= new JPasswordField();

	/*
	 * The "Permissions" panel.
	 */
	private JPanel			pnlPermissions				= new JPanel();

	/*
	 * These labels, combos, check boxes belong to the "Permissions" panel.
	 */
	public JCheckBox		cbUsePassword				= new JCheckBox(
																	"Use a password to restrict printing and editing of the document and its security settings");

	private JLabel			lblPermPassword				= new JLabel(
																	"Permissions Password:");

	/**
	 * Only required and checked when cbUsePassword is selected; its confirmation field is
	 * pfConfirmPermPassword.
	 */
	public JPasswordField	pfPermPasswd				= new JPasswordField();

	private JLabel			lblConfirmPermPassword		= new JLabel(
																	"Confirm Password:");

	private JPasswordField	pfConfirmPermPassword		= new JPasswordField();

	private JLabel			lblPrintAllowed				= new JLabel(
																	"Printing Allowed:");

	/**
	 * Holds all three printOptions at the high level but only the first two at the low level, so
	 * "High Resolution" can't be chosen there.
	 */
	public JComboBox		cbbPrintAllowed				= new JComboBox();

	private JLabel			lblChangesAllowed			= new JLabel(
																	"Changes Allowed:");

	/**
	 * Filled from changeOptions (five entries) at the high level and from lowChangeOptions (four
	 * entries) at the low level. The same index can therefore mean different text, e.g. index 1
	 * differs between the lists.
	 */
	public JComboBox		cbbChangAllowed				= new JComboBox();

	public JCheckBox		cbEnableCopying				= new JCheckBox(
																	"Enable copying of text, images, and other content");

	/**
	 * Enabled only when cbUsePassword is selected and cbbCompatibility is at index 1; at index 0
	 * it stays disabled whatever its selection.
	 */
	public JCheckBox		cbEnableAccess				= new JCheckBox(
																	"Enable text access for screen reader devices for the visually impaired");

	/*
	 * The buttons: ok,cancel,help button.
	 */
	private JButton			btnOk						= new JButton("OK");

	private JButton			btnCancel					= new JButton("Cancel");

	private JButton			btnHelp						= new JButton("Help");

	/*
	 * The item string of "compatibilty" combos.
	 */
	private String[]		compatibilityOptions		= new String[]
														{ "Acrobat 3.0 and later", "Acrobat 5.0 and later" };

	/*
	 * The item string of "Printing allowed" combos.
	 */
	private String[]		printOptions				= new String[]
														{ "None",
				"Low Resolution (150 dpi)", "High Resolution" };

	/*
	 * The item string of "changes allowed" combos.
	 */
	private String[]		changeOptions				= new String[]
														{
			"None",
			"Filling in form fields and signing",
			"Commenting filling in form fields, and signing",
			"Any except extracting pages",
			"Inserting, deleting, and rotation pages" };

	/*
	 * The item string of "changes allowed" combos for the low compatibility level.
	 */
	private String[]		lowChangeOptions			= new String[]
														{
			"None",
			"Page layout, filling in form fields, and signing",
			"Commenting filling in form fields, and signing",
			"Any except extracting pages" };

	/**
	 * Indicates whether the OK button was clicked or not.
	 */
	private boolean			okClicked					= false;

	/**
	 * Creates the encrypt dialog.
	 * 
	 */
	public PdfEncryptDialog(Frame frame)
	{
		super(frame);
		initDialog();
	}

	/**
	 * Initialize the Pdf Encrypt Dialog.
	 */
	private void initDialog()
	{
		setModal(true);
		setTitle("Encrypt");
		// With a null layout no manager sizes the children, so every component added below needs
		// explicit setBounds or it shows with zero size.
		getContentPane().setLayout(null);
		// The width leaves room for the button column, which starts at x=500 and is 90 wide,
		// ending at 590 of 610.
		this.setSize(610, 470);
		this.setResizable(false);
		initComponents();
	}

	/**
	 * Initialize the components.
	 */
	private void initComponents()
	{
		lblCompatibility.setBounds(10, 10, 80, 20);
		cbbCompatibility.setBounds(90, 10, 150, 20);

		lblEncryptionLevel.setBounds(10, 40, 200, 20);

		pnlOption.setBounds(10, 70, 480, 120);
		pnlOption.setBorder(BorderFactory.createTitledBorder("Option"));
		pnlOption.setLayout(null);

		lblRequirePassword.setBounds(20, 20, 250, 20);
		lblOpenPassword.setBounds(30, 50, 150, 20);
		pfPassword.setBounds(190, 50, 120, 20);
		lblConfirmPassword.setBounds(30, 80, 150, 20);
		pfConfirmPassword.setBounds(190, 80, 120, 20);

		pnlOption.add(lblRequirePassword);
		pnlOption.add(lblOpenPassword);
		pnlOption.add(pfPassword);
		pnlOption.add(lblConfirmPassword);
		pnlOption.add(pfConfirmPassword);

		pnlPermissions.setBounds(10, 200, 480, 230);
		pnlPermissions.setBorder(BorderFactory
				.createTitledBorder("Permissions"));
		pnlPermissions.setLayout(null);

		cbUsePassword.setBounds(20, 20, 450, 20);

		lblPermPassword.setBounds(30, 50, 150, 20);
		pfPermPasswd.setBounds(190, 50, 120, 20);
		lblConfirmPermPassword.setBounds(30, 80, 150, 20);
		pfConfirmPermPassword.setBounds(190, 80, 120, 20);
		lblPrintAllowed.setBounds(30, 110, 150, 20);
		cbbPrintAllowed.setBounds(190, 110, 200, 20);
		lblChangesAllowed.setBounds(30, 140, 150, 20);
		cbbChangAllowed.setBounds(190, 140, 250, 20);

		cbEnableCopying.setBounds(20, 170, 300, 20);
		cbEnableAccess.setBounds(20, 200, 400, 20);
		pnlPermissions.add(cbUsePassword);
		pnlPermissions.add(lblPermPassword);
		pnlPermissions.add(pfPermPasswd);
		pnlPermissions.add(lblConfirmPermPassword);
		pnlPermissions.add(pfConfirmPermPassword);
		pnlPermissions.add(lblPrintAllowed);
		pnlPermissions.add(cbbPrintAllowed);
		pnlPermissions.add(lblChangesAllowed);
		pnlPermissions.add(cbbChangAllowed);
		pnlPermissions.add(cbEnableCopying);
		pnlPermissions.add(cbEnableAccess);

		btnOk.setBounds(500, 10, 90, 25);
		btnCancel.setBounds(500, 40, 90, 25);
		btnHelp.setBounds(500, 80, 90, 25);

		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		// The combo fires action events when its selection changes, and this listener then
		// rebuilds the dependent combos.
		cbbCompatibility.addActionListener(this);
		cbUsePassword.addActionListener(this);

		this.getContentPane().add(lblCompatibility);
		this.getContentPane().add(cbbCompatibility);

		this.getContentPane().add(lblEncryptionLevel);
		this.getContentPane().add(pnlOption);
		this.getContentPane().add(pnlPermissions);

		this.getContentPane().add(btnOk);
		this.getContentPane().add(btnCancel);
		this.getContentPane().add(btnHelp);

		// Pressing Enter anywhere in the dialog triggers OK, and so runs the password check.
		getRootPane().setDefaultButton(btnOk);

		// Initialize menus with custom values
		for (int i = 0; i < compatibilityOptions.length; i++)
			cbbCompatibility.addItem(compatibilityOptions[i]);
		for (int i = 0; i < printOptions.length; i++)
			cbbPrintAllowed.addItem(printOptions[i]);
		for (int i = 0; i < changeOptions.length; i++)
			cbbChangAllowed.addItem(changeOptions[i]);

		setDefaultValues();
	}

	/**
	 * Initialize the default value of components.
	 */
	private void setDefaultValues()
	{
		// Selecting index 1 fires actionPerformed, which sets the high-level label and rebuilds
		// both permission combos from the full lists. The next two indexes therefore refer to
		// those lists: 2 is "High Resolution" and 3 is "Any except extracting pages".
		cbbCompatibility.setSelectedIndex(1);
		cbbPrintAllowed.setSelectedIndex(2);
		cbbChangAllowed.setSelectedIndex(3);
		// The screen-reader box starts checked even though the line below leaves the whole
		// permissions group disabled.
		cbEnableAccess.setSelected(true);
		cbUsePassword.setSelected(false);

		// Permissions panel options.
		cbUsePassword.setEnabled(true);
		// The checkbox starts unselected, so every permission control below starts disabled until
		// the user ticks it.
		lblPermPassword.setEnabled(cbUsePassword.isSelected());
		pfPermPasswd.setEnabled(cbUsePassword.isSelected());
		lblConfirmPermPassword.setEnabled(cbUsePassword.isSelected());
		pfConfirmPermPassword.setEnabled(cbUsePassword.isSelected());
		lblPrintAllowed.setEnabled(cbUsePassword.isSelected());
		cbbPrintAllowed.setEnabled(cbUsePassword.isSelected());
		lblChangesAllowed.setEnabled(cbUsePassword.isSelected());
		cbbChangAllowed.setEnabled(cbUsePassword.isSelected());
		cbEnableCopying.setEnabled(cbUsePassword.isSelected());
		cbEnableAccess.setEnabled(cbUsePassword.isSelected());
	}

	/**
	 * Handle action events.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == btnOk)
		{
			// On failure checkPWD() has already shown an error; the dialog stays open and
			// okClicked keeps its earlier value.
			if (checkPWD())
			{
				okClicked = true;
				// Disposing ends the modal wait, so the caller continues and can read isOK() and
				// the public fields.
				dispose();
			}
		}
		else if (source == btnCancel)
		{
			okClicked = false;
			dispose();
		}

		// This is a separate if rather than else-if, because the source can be only one component
		// and the checks are independent.
		if (source == cbbCompatibility)
		{
			if (cbbCompatibility.getSelectedIndex() == 0)
			{
				lblEncryptionLevel.setText("Encryption Level : Low (40-bit RC4)");
				cbbPrintAllowed.removeAllItems();
				// Stopping at length - 1 drops the last entry, leaving "None" and "Low Resolution
				// (150 dpi)".
				for (int i = 0; i < printOptions.length - 1; i++)
					cbbPrintAllowed.addItem(printOptions[i]);
				cbbChangAllowed.removeAllItems();
				for (int i = 0; i < lowChangeOptions.length; i++)
					cbbChangAllowed.addItem(lowChangeOptions[i]);
				// Index 2 picks the third low-level entry, "Commenting filling in form fields, and
				// signing".
				cbbChangAllowed.setSelectedIndex(2);
				// Screen-reader access is never offered at the low level.
				cbEnableAccess.setEnabled(false);
			}
			else
			{
				lblEncryptionLevel.setText("Encryption Level : High (128-bit RC4)");
				cbbPrintAllowed.removeAllItems();
				for (int i = 0; i < printOptions.length; i++)
					cbbPrintAllowed.addItem(printOptions[i]);
				cbbChangAllowed.removeAllItems();
				for (int i = 0; i < changeOptions.length; i++)
					cbbChangAllowed.addItem(changeOptions[i]);
				// Index 3 restores the same default as setDefaultValues, "Any except extracting
				// pages".
				cbbChangAllowed.setSelectedIndex(3);
				// Returning to the high level re-enables the access box only if the permissions
				// checkbox is ticked.
				cbEnableAccess.setEnabled(cbUsePassword.isSelected());
			}
		}
		if (source == cbUsePassword)
		{
			// Every permission control follows the checkbox state so that a disabled control can't
			// be edited.
			lblPermPassword.setEnabled(cbUsePassword.isSelected());
			pfPermPasswd.setEnabled(cbUsePassword.isSelected());
			lblConfirmPermPassword.setEnabled(cbUsePassword.isSelected());
			pfConfirmPermPassword.setEnabled(cbUsePassword.isSelected());
			lblPrintAllowed.setEnabled(cbUsePassword.isSelected());
			cbbPrintAllowed.setEnabled(cbUsePassword.isSelected());
			lblChangesAllowed.setEnabled(cbUsePassword.isSelected());
			cbbChangAllowed.setEnabled(cbUsePassword.isSelected());
			cbEnableCopying.setEnabled(cbUsePassword.isSelected());
			// Access also depends on compatibility, matching the rule applied when the
			// compatibility combo changes.
			cbEnableAccess.setEnabled(cbUsePassword.isSelected()
					&& cbbCompatibility.getSelectedIndex() == 1);
		}

	}

	/**
	 * Validate the password fields data.
	 */
	public boolean checkPWD()
	{
		// A blank or whitespace-only open password is rejected first in both modes; trim() is used
		// only for this blank test.
		if (pfPassword.getText() == null
				|| pfPassword.getText().trim().equals(""))
		{
			JOptionPane
					.showMessageDialog(
							this,
							"Confirmation password does not match. Please start again by entering the password.",
							"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// With a permissions password, one combined test requires that it is non-blank and equals
		// its confirmation, and that the open password equals its confirmation.
		if (cbUsePassword.isSelected())
		{
			if (pfPermPasswd.getText() == null
					|| pfPermPasswd.getText().trim().equals("")
					|| !pfPermPasswd.getText()
							.equals(pfConfirmPermPassword.getText())
					|| !pfPassword.getText().equals(
							pfConfirmPassword.getText()))
			{
				JOptionPane.showMessageDialog(this,
						"Please confirm Pdf Encrypt Permission Password.",
						"Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// The two passwords must differ, e.g. "abc" for both is rejected even when each
			// matches its confirmation.
			if (pfPassword.getText().equals(pfPermPasswd.getText()))
			{
				JOptionPane
						.showMessageDialog(
								this,
								"The Document Open and Permissions Passwords cannot be the same. Please enter a different password in either the Document Open Password field or the Permission Password field.",
								"Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
		else
		{
			// Without a permissions password only the open pair is compared, exactly and without
			// trimming, so "a " and "a" don't match.
			if (!pfPassword.getText().equals(pfConfirmPassword.getText()))
			{
				JOptionPane
						.showMessageDialog(
								this,
								"Confirmation password does not match. Please start again by entering the password.",
								"Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			return true;
		}
	}

	/**
	 * Return whether the OK button was clicked or not.
	 */
	public boolean isOK()
	{
		// Stays false unless OK passed validation, including when the dialog is closed from the
		// title bar.
		return this.okClicked;
	}

	/**
	 * Enable / Disable the components.
	 */
	public void setEnabled(boolean enabled)
	{
		// Overrides the dialog's own setEnabled. Only the open-password fields and the checkbox
		// follow the argument; the permission controls follow the checkbox selection even when
		// enabled is false.
		pfPassword.setEnabled(enabled);
		pfConfirmPassword.setEnabled(enabled);
		pfPassword.enableInputMethods(enabled);
		pfConfirmPassword.enableInputMethods(enabled);

		cbUsePassword.setEnabled(enabled);
		lblPermPassword.setEnabled(cbUsePassword.isSelected());
		pfPermPasswd.setEnabled(cbUsePassword.isSelected());
		pfPermPasswd.enableInputMethods(cbUsePassword.isSelected());
		lblConfirmPermPassword.setEnabled(cbUsePassword.isSelected());
		pfConfirmPermPassword.setEnabled(cbUsePassword.isSelected());
		pfConfirmPermPassword.enableInputMethods(cbUsePassword.isSelected());
		lblPrintAllowed.setEnabled(cbUsePassword.isSelected());
		cbbPrintAllowed.setEnabled(cbUsePassword.isSelected());
		lblChangesAllowed.setEnabled(cbUsePassword.isSelected());
		cbbChangAllowed.setEnabled(cbUsePassword.isSelected());
		cbEnableCopying.setEnabled(cbUsePassword.isSelected());
		cbEnableAccess
				.setEnabled(cbUsePassword.isSelected()
						&& cbbCompatibility.getSelectedIndex() == 1);
	}
}
