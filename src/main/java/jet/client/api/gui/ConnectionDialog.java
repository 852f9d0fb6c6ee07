/*
 * A modal dialog that collects server connection settings (host, port, servlet path, SSL) and
 * login credentials. The constructor copies its arguments into fields and keeps the defaults when
 * host or servlet path is blank. buildLayout then puts those values into widgets placed at
 * absolute coordinates. Connect sets isOK and closes the dialog, while Cancel only closes it. The
 * getters read the widgets again, so they return what the user edited rather than the constructor
 * values.
 */
package jet.client.api.gui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ui.JRButton;
import jet.util.JHelp;

public class ConnectionDialog extends JDialog
{
	private JPanel serverPanel = new JPanel();
	private JPanel loginPanel = new JPanel();
	private JLabel noteLabel = new JLabel(JCliResource.getMessage("CLI_MSG_38_NOTE"));
	private JLabel hostLabel = new JLabel(JCliResource.getMessage("CLI_MSG_31_HOST"));
	private JTextField hostField = new JTextField();
	private JLabel portLabel = new JLabel(JCliResource.getMessage("CLI_MSG_32_PORT"));
	private JTextField portField = new JTextField();
	private JLabel servletPathLabel = new JLabel(JCliResource.getMessage("CLI_MSG_33_SERVLETPATH"));
	private JTextField servletPathField = new JTextField();
	private JCheckBox sslCheckBox = new JCheckBox(JCliResource.getMessage("CLI_MSG_34_SSL")); //$NON-NLS-1$

	private JLabel userNameLabel = new JLabel(JCliResource.getMessage("CLI_MSG_35_USERNAME")); //$NON-NLS-1$
	private JTextField userNameField = new JTextField();
	private JLabel passwordLabel = new JLabel(JCliResource.getMessage("CLI_MSG_36_PASSWORD")); //$NON-NLS-1$
	private JPasswordField passwordField = new JPasswordField();

	private JCheckBox rememberUrlCheckBox = new JCheckBox(JCliResource.getDlgText("ConnectionDialog", "cbRememberUrl")); //$NON-NLS-1$

	private JRButton helpButton = new JRButton(JCliResource.getMessage("CLI_MSG_3_HELP"));

	private JRButton connectButton = new JRButton(JCliResource.getMessage("CLI_MSG_30_CONNECT"));
	private JRButton cancelButton = new JRButton(JCliResource.getMessage("CLI_MSG_2_CANCEL"));

	private Frame owner = null;

	/**
	 * These defaults remain when the constructor gets a null or blank host or servlet path.
	 */
	private String host = "localhost"; //$NON-NLS-1$
	private int port = 8888;
	private String servletPath = "/jrserver"; //$NON-NLS-1$
	private boolean sslEnabled = false;

	private String userName = null;
	private String password = null;

	private boolean initialized = false;

	private boolean rememberUrl = true;
	/**
	 * When this is true, the remember-URL checkbox is shown and the layout grows by 30 pixels.
	 */
	private boolean showRememberUrl = false;

	/**
	 * This becomes true only through Connect; closing the dialog any other way leaves it false.
	 */
	public boolean isOK = false;

	public ConnectionDialog(Frame owner, String host, int port, String servletPath, boolean sslEnabled, String userName, String password, boolean rememberUrl)
	{
		super(owner);
		this.owner = owner;
		if (host != null && host.trim().length() > 0)
		{
			this.host = host;
		}
		// The port is stored as given, with no range check.
		this.port = port;
		if (servletPath != null && servletPath.trim().length() > 0)
		{
			this.servletPath = servletPath;
		}
		this.sslEnabled = sslEnabled;
		this.userName = userName;
		this.password = password;

		// This must be set before buildLayout, because it controls both the extra height and
		// whether the checkbox is added.
		showRememberUrl = true;
		buildLayout();
	}

	private void buildLayout()
	{
		// An addition of 30 grows the dialog from 360 to 390 and the server panel from 150 to 180,
		// and moves the login panel and the buttons down by 30.
		int addition = 0;
		if (showRememberUrl)
		{
			addition = 30;
		}
		this.setTitle(JCliResource.getMessage("CLI_MSG_38_NOTE"));
		// A null layout means every component depends on the setBounds calls below.
		this.getContentPane().setLayout(null);
		this.setBounds(0, 0, 400, 360 + addition);
		this.setModal(true);
		// Centering is done after setBounds, so it uses the final size.
		this.setLocationRelativeTo(owner);
		this.setResizable(false);

		serverPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), JCliResource.getMessage("CLI_MSG_39_BORDERTITLE")));

		loginPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), JCliResource.getMessage("CLI_MSG_39_SUBTITLE")));

		hostField.setText(host);
		portField.setText(String.valueOf(port));
		servletPathField.setText(servletPath);
		sslCheckBox.setSelected(sslEnabled);
		userNameField.setText(userName);
		passwordField.setText(password);
		passwordField.enableInputMethods(true);
		rememberUrlCheckBox.setSelected(rememberUrl);

		serverPanel.setLayout(null);
		loginPanel.setLayout(null);

		serverPanel.setBounds(10, 10, 370, 150 + addition);
		loginPanel.setBounds(10, 170 + addition, 370, 110);

		hostLabel.setBounds(50, 30, 80, 20);
		hostField.setBounds(140, 30, 180, 20);

		portLabel.setBounds(50, 60, 80, 20);
		portField.setBounds(140, 60, 180, 20);

		servletPathLabel.setBounds(50, 90, 80, 20);
		servletPathField.setBounds(140, 90, 180, 20);
		sslCheckBox.setBounds(140, 110, 180, 20);
		// At y 140 the checkbox fits inside the server panel only when the panel has the extra 30
		// pixels of height.
		rememberUrlCheckBox.setBounds(140, 140, 200, 20);

		userNameLabel.setBounds(50, 30, 80, 20);
		userNameField.setBounds(140, 30, 180, 20);

		passwordLabel.setBounds(50, 60, 80, 20);
		passwordField.setBounds(140, 60, 180, 20);

		connectButton.setBounds(100, 300 + addition, 80, 22);
		cancelButton.setBounds(200, 300 + addition, 80, 22);
		helpButton.setBounds(300, 300 + addition, 80, 22);

		addListeners();

		serverPanel.add(hostLabel);
		serverPanel.add(hostField);
		serverPanel.add(portLabel);
		serverPanel.add(portField);
		serverPanel.add(servletPathLabel);
		serverPanel.add(servletPathField);
		serverPanel.add(sslCheckBox);

		loginPanel.add(userNameLabel);
		loginPanel.add(userNameField);
		loginPanel.add(passwordLabel);
		loginPanel.add(passwordField);
		if (showRememberUrl)
			serverPanel.add(rememberUrlCheckBox);
		getContentPane().add(helpButton);
		getContentPane().add(connectButton);
		getContentPane().add(cancelButton);
		getContentPane().add(serverPanel);
		getContentPane().add(loginPanel);
		// Pressing Enter triggers Connect.
		this.getRootPane().setDefaultButton(connectButton);
	}

	private void addListeners()
	{
		helpButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnHelp(e);
			}
		});

		connectButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnOK(e);
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onBtnCancel(e);
			}
		});
	}

	protected void onBtnHelp(ActionEvent e)
	{
		JHelp.helpLink(30004);
	}

	protected void onBtnCancel(ActionEvent e)
	{
		dispose();
	}

	protected void onBtnOK(ActionEvent e)
	{
		// The flag is set before dispose, so the caller sees it once the modal dialog returns.
		isOK = true;
		dispose();
	}

	public boolean isEnableSSL()
	{
		return sslCheckBox.isSelected();
	}

	public String getHost()
	{
		return hostField.getText();
	}

	public String getPassword()
	{
		// The password is built from the field's char array each time this is called.
		return new String(passwordField.getPassword());
	}

	public int getPort()
	{
		// Text that cannot be parsed gives -1, so "abc" yields -1.
		return CSUtil.parseInt(portField.getText(), -1);
	}

	public String getServletPath()
	{
		// make sure the path starts with a slash
		servletPath = servletPathField.getText();
		if (servletPath != null && !servletPath.startsWith("/"))
		{
			servletPath = "/" + servletPath;
		}
		return servletPath == null ? "" : servletPath;
	}

	public String getUserName()
	{
		return userNameField.getText();
	}

	public boolean isOK()
	{
		return isOK;
	}

	public boolean isRememberUrl()
	{
		// This reads the checkbox, which is present in the layout only when showRememberUrl is
		// set.
		return rememberUrlCheckBox.isSelected();
	}
}
