/*
 * Builds and runs a modal dialog that collects a digital ID file path, its password, a signing
 * method, a reason, a location and contact details for signing a PDF. OK sets okClicked and then
 * runs importDigitalId(), which opens the file and passes it with the password to
 * APIUtil.checkDigitalIDFileAndPassword. Any error there clears okClicked, so the dialog stays
 * open. Browse fills the path field from a file chooser. The caller reads isOK() and the public
 * fields afterwards.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.util.APIUtil;

public class PdfSignDialog extends JDialog implements ActionListener
{
	private JLabel							lblImportDigitalId	= new JLabel(
																		"Import a Digital ID to use");
	private JLabel							lblMethod			= new JLabel(
																		"Method:");
	/**
	 * Filled from methodOptions; no shown code in the dialog reads the selection, so it is public
	 * for the caller.
	 */
	public JComboBox						cbbMethod			= new JComboBox();
	private JPanel							pnlDigitalId		= new JPanel();
	private JLabel							lblDigitalIdFile	= new JLabel(
																		"Digital ID File:");
	/**
	 * Holds the path either typed by the user or set by browseForDigitalId; importDigitalId opens
	 * whatever text it contains.
	 */
	public JTextField						tfDigitalID			= new JTextField();
	private JButton							btnBrowse			= new JButton(
																		"Browse...");
	private JLabel							lblPathExample		= new JLabel(
																		"[e.g. C:\\...\\digitalID.pfx]");
	private JLabel							lblUserPassword		= new JLabel(
																		"User Password:");
	/**
	 * Passed as text to the digital ID check together with the opened file.
	 */
	public JPasswordField					tfUserPassword		= new JPasswordField();
	private JPanel							pnlOptions			= new JPanel();
	private JLabel							lblReason			= new JLabel(
																		"Reason for signing document (select or edit)");
	public JComboBox						cbbReason			= new JComboBox();
	private JLabel							lblLocation			= new JLabel(
																		"Location, e.g. city name (optional)");
	public JTextField						tfLocation			= new JTextField();
	private JLabel							lblContact			= new JLabel(
																		"Your contact information, e.g. your phone number (optional)");
	public JTextField						tfContact			= new JTextField();
	private JButton							btnOk				= new JButton("OK");
	private JButton							btnCancel			= new JButton(
																		"Cancel");
	private JButton							btnHelp				= new JButton("Help");

	private Frame							owner				= null;

	private boolean							okClicked			= false;

	private String[]						methodOptions		= new String[]
																{
			"Windows Certificate Security",
						"Default Certificate Security",
						"VeriSign Digital Signatures" };

	private String[]						reasonOptions		= new String[]
																{
			"None",
			"I am the author of this document",
			"I have reviewed this document",
			"I am approving this document",
			"I attest to the accuracy and integrity of this document",
						"I agree to the terms defined by the placement of my signature on this document",
						"I agree to 'specified' portions of this document" };

	/**
	 * Constructor
	 * @param owner
	 */
	public PdfSignDialog(Frame owner)
	{
		super(owner);
		this.owner = owner;
		initDialog();
	}

	/**
	 * Initialize the Pdf Sign Dialog
	 */
	private void initDialog()
	{
		this.setModal(true);
		this.setTitle("Sign Digital ID");
		getContentPane().setLayout(null);
		this.setSize(610, 440);
		this.setResizable(false);
		initComponents();
	}

	/**
	 * Initialize the components
	 */
	private void initComponents()
	{
		lblImportDigitalId.setBounds(30, 10, 300, 20);
		pnlDigitalId.setBounds(10, 40, 450, 130);
		pnlDigitalId.setLayout(null);
		lblMethod.setBounds(20, 10, 100, 20);
		cbbMethod.setBounds(150, 10, 260, 20);
		lblDigitalIdFile.setBounds(20, 40, 100, 20);
		tfDigitalID.setBounds(150, 40, 150, 20);
		btnBrowse.setBounds(320, 40, 90, 20);
		lblPathExample.setBounds(150, 70, 260, 20);
		lblUserPassword.setBounds(20, 100, 100, 20);
		tfUserPassword.setBounds(150, 100, 260, 20);
		tfUserPassword.enableInputMethods(true);

		pnlDigitalId.add(lblMethod);
		pnlDigitalId.add(cbbMethod);
		pnlDigitalId.add(lblDigitalIdFile);
		pnlDigitalId.add(tfDigitalID);
		pnlDigitalId.add(btnBrowse);
		pnlDigitalId.add(lblPathExample);
		pnlDigitalId.add(lblUserPassword);
		pnlDigitalId.add(tfUserPassword);

		pnlOptions.setBounds(30, 180, 450, 200);
		pnlOptions.setBorder(BorderFactory.createTitledBorder("  Option  "));
		pnlOptions.setLayout(null);
		lblReason.setBounds(20, 20, 400, 20);
		cbbReason.setBounds(20, 50, 400, 20);
		lblLocation.setBounds(20, 80, 400, 20);
		tfLocation.setBounds(20, 110, 400, 20);
		lblContact.setBounds(20, 140, 400, 20);
		tfContact.setBounds(20, 170, 400, 20);

		// Each mnemonic moves focus to the component given by setLabelFor, e.g. Alt+R to the
		// reason combo.
		lblReason.setDisplayedMnemonic('R');
		lblReason.setLabelFor(cbbReason);
		lblLocation.setDisplayedMnemonic('L');
		lblLocation.setLabelFor(tfLocation);
		lblContact.setDisplayedMnemonic('Y');
		lblContact.setLabelFor(tfContact);

		pnlOptions.add(lblReason);
		pnlOptions.add(cbbReason);
		pnlOptions.add(lblLocation);
		pnlOptions.add(tfLocation);
		pnlOptions.add(lblContact);
		pnlOptions.add(tfContact);

		btnOk.setBounds(490, 10, 90, 25);
		btnCancel.setBounds(490, 40, 90, 25);
		btnHelp.setBounds(490, 90, 90, 25);

		btnOk.addActionListener(this);
		btnCancel.addActionListener(this);
		btnBrowse.addActionListener(this);
		// Any action event on the reason combo makes it editable, so the user can type a custom
		// reason.
		cbbReason.addActionListener(this);

		this.getContentPane().add(lblImportDigitalId);
		this.getContentPane().add(pnlDigitalId);
		this.getContentPane().add(pnlOptions);

		this.getContentPane().add(btnOk);
		this.getContentPane().add(btnCancel);
		this.getContentPane().add(btnHelp);
		//The default enter button.
		getRootPane().setDefaultButton(btnOk);

		//Initialize menus with custom values
		for (int i = 0; i < methodOptions.length; i++)
			cbbMethod.addItem(methodOptions[i]);
		for (int i = 0; i < reasonOptions.length; i++)
			cbbReason.addItem(reasonOptions[i]);

		setDefaultValues();
	}

	/**
	 * Initialize the default values of components
	 */
	private void setDefaultValues()
	{
		cbbReason.setSelectedIndex(4);
	}

	/**
	 * Handle action events.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == btnOk)
		{
			// okClicked is set before the check because importDigitalId signals failure only by
			// clearing it; disposing only while it is still true keeps the dialog open after an
			// error.
			okClicked = true;
			importDigitalId();
			if (okClicked)
				dispose();
		}
		else if (source == btnCancel)
		{
			okClicked = false;
			dispose();
		}
		// These are separate ifs, so the browse and reason events are handled independently of the
		// OK/Cancel branch.
		if (source == btnBrowse)
		{
			browseForDigitalId(e);
		}
		if (source == cbbReason)
		{
			cbbReason.setEditable(true);
		}
	}

	/**
	 * Check the digital id file and its password.
	 */
	private void importDigitalId()
	{
		FileInputStream ipIs = null;
		try
		{
			String path = tfDigitalID.getText();
			// An empty path shows a warning from JCliResource and clears okClicked.
			if (path == null || path.length() == 0)
			{
				JOptionPane.showMessageDialog(this, JCliResource
						.getMessage("CS_MSG_284"), JCliResource
						.getDlgText("Public", "warning"),
						JOptionPane.INFORMATION_MESSAGE);
				okClicked = false;
			}
			else
			{
				// A path that doesn't exist throws FileNotFoundException, which is caught and
				// printed below.
				ipIs = new FileInputStream(tfDigitalID.getText());
			}

		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		}
		// A non-null result is error text to show; null means the file and password were accepted.
		String errMsg = APIUtil.checkDigitalIDFileAndPassword(ipIs,
				tfUserPassword.getText());
		if (errMsg != null)
		{
			JOptionPane.showMessageDialog(this, errMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
			okClicked = false;
		}
	}

	/**
	 * Open the open file dialog to choose the digital id file.
	 */
	private void browseForDigitalId(ActionEvent e)
	{
		//create a file open dialog box
		JFileChooser fileChooser = new JFileChooser();
		// The chooser's return code is ignored; getSelectedFile() returns null when nothing was
		// chosen.
		fileChooser.showOpenDialog(this);
		File file = fileChooser.getSelectedFile();
		// No file chosen, e.g. the dialog was cancelled.
		if (file == null)
			return;

		String fileName = file.getName();
		String filePath = file.getPath();
		// The full path is also set as the tooltip, since the 150-pixel field may not show all of
		// it.
		tfDigitalID.setText(filePath);
		tfDigitalID.setToolTipText(filePath);
	}

	/**
	 * return whether click the ok button.
	 */
	public boolean isOK()
	{
		// True only after OK and a check that left okClicked set.
		return okClicked;
	}
}
