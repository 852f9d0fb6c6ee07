/*
 * Shows a modal, fixed-layout form for FTP settings (label, host, port, user, password, account,
 * location, handler class and a five-entry protocol choice), filled from an optional settings
 * Hashtable. Choosing a protocol rewrites the port field. The Validate button sends the current
 * field values as a query string to the server URL taken from the ReportListIntf and reports the
 * code that comes back. A separate FTPFormatsDlg is built in init and opened from the formats
 * button; its result replaces the shared settings table and decides whether OK is accepted, after
 * which callers read isOK and collect the values with toHashtable.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.util.JHelp;

/**
 * The dialog is itself the action listener of all five buttons and dispatches on the event source
 * in actionPerformed.
 */
public class CSNewFTPDlg extends JDialog
	implements ActionListener
{
	/**
	 * Owner frame, used as parent of the validation messages
	 */
	private Frame ownerFrame;

	
	//VARIABLE DECLARATION/////////////////////////////////
	JPanel contentPanel = new JPanel();
	/**
	 * label8 captions the topmost row (labelField); label0 to label7 caption the host to protocol
	 * rows below it, in that order.
	 */
	JLabel label0 = new JLabel();
	JLabel label1 = new JLabel();
	JLabel label2 = new JLabel();
	JLabel label3 = new JLabel();
	JLabel label4 = new JLabel();
	JLabel label5 = new JLabel();
	JLabel label6 = new JLabel();
	JLabel label7 = new JLabel();
	JLabel label8 = new JLabel();
	JTextField hostField = new JTextField();
	JTextField portField = new JTextField();
	JTextField userField = new JTextField();
	JPasswordField passwordField = new JPasswordField();
	JTextField accountField = new JTextField();
	JTextField labelField = new JTextField();
	JTextField locationField = new JTextField();
	JTextField handlerClassField = new JTextField();
	JComboBox protocolCombo = new JComboBox();
	JRButton validateButton = new JRButton();
	JRButton formatsButton = new JRButton();
	JRButton okButton = new JRButton();
	JRButton cancelButton = new JRButton();
	JRButton helpButton = new JRButton();
	/**
	 * Set only when OK passes both of its checks; read through isOK.
	 */
	boolean ok = false;
	/**
	 * OK is refused while this is false. It is seeded from formatsDlg at the end of init and
	 * refreshed after each accepted formats dialog.
	 */
	boolean selected = false;
	
	/**
	 * Settings table shared with the formats dialog: read by initFromProps, replaced by the
	 * formats dialog result and copied into toHashtable's output. Null means there are no stored
	 * values.
	 */
	Hashtable putAll = null;
	
	/**
	 * Built once in init, so its state carries over between openings from the formats button.
	 */
	FTPFormatsDlg formatsDlg;
	/**
	 * Supplies the server URL used by the validate button.
	 */
	ReportListIntf reportList;
	
	 /**
	  * Flag passed on to the formats dialog and its settings
	  */
	private boolean echoChar=false;
	
	/**
	 * Create the FTP resource dialog
	 * @param putAll An input Hashtable that contains FTP settings
	 * @param title An input String that is the title of this dialog, if it is null, the default title will be used
	 */
	public CSNewFTPDlg(Frame frame, Hashtable putAll, String title,ReportListIntf reportList,boolean echoChar)
	{
		super(frame);
		this.putAll = putAll;
		this.reportList = reportList;
		this.echoChar=echoChar;
		// Any exception from init is only printed, so the caller still gets a dialog that may be
		// only partly laid out.
		try 
		{
			init(frame, title);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Initialize the dialog
	 */
	private void init(Frame frame, String title) throws Exception{
		this.setModal(true);
		this.setResizable(false);
		this.setBounds(100, 0, 425, 350);
		this.setLocale(Locale.getDefault());
		// With null layouts here and on contentPanel, every component depends on the absolute
		// bounds set below.
		this.getContentPane().setLayout(null);
		ownerFrame = frame;
		// A given title wins; otherwise one message key is used when there are no stored settings
		// and another when there are.
		if (title == null)
		{
			if (putAll == null)
			{
				this.setTitle(JCliResource.getMessage("CS_MSG_253"));
			}
			else
			{
				this.setTitle(JCliResource.getMessage("CS_MSG_254"));	
			}
		}
		else
		{
			this.setTitle(title);
		}
		
		contentPanel.setLayout(null);
		
		label8.setText(JCliResource.getMessage("CS_MSG_267"));
		label8.setBounds(new Rectangle(17, 13, 80, 15));
		// Rows are 30 pixels apart, and each label starts 4 pixels lower than its field so the
		// text lines up. For the last row (k = 8) the label sits at y 253 and the combo at y 249.
		int baseY = 30;
		label0.setText(JCliResource.getMessage("CS_MSG_268"));
		label0.setBounds(new Rectangle(17, 13 + baseY, 80, 15));
		label1.setText(JCliResource.getMessage("CS_MSG_269"));
		label1.setBounds(new Rectangle(17, 13 + baseY * 2, 80, 15));
		label2.setText(JCliResource.getMessage("CS_MSG_270"));
		label2.setBounds(new Rectangle(17, 13 + baseY * 3, 80, 15));
		label3.setText(JCliResource.getMessage("CS_MSG_271"));
		label3.setBounds(new Rectangle(17, 13 + baseY * 4, 80, 15));
		label4.setText(JCliResource.getMessage("CS_MSG_272"));
		label4.setBounds(new Rectangle(17, 13 + baseY * 5, 80, 15));
		label5.setText(JCliResource.getMessage("CS_MSG_273"));
		label5.setBounds(new Rectangle(17, 13 + baseY * 6, 80, 15));
		label6.setText(JCliResource.getMessage("CS_MSG_274"));
		label6.setBounds(new Rectangle(17, 13 + baseY * 7, 80, 15));
		label7.setText(JCliResource.getMessage("CS_MSG_275"));
		label7.setBounds(new Rectangle(17, 13 + baseY * 8, 80, 15));
		
		labelField.setText("");
		labelField.setBounds(new Rectangle(101, 9, 300, 20));
		hostField.setText("");
		hostField.setBounds(new Rectangle(101, 9 + baseY, 300, 20));
		portField.setText("");
		portField.setBounds(new Rectangle(101, 9 + baseY * 2, 300, 20));
		userField.setText("");
		userField.setBounds(new Rectangle(101, 9 + baseY * 3, 300, 20));
		passwordField.setText("");
		passwordField.enableInputMethods(true);
		passwordField.setBounds(new Rectangle(101, 9 + baseY * 4, 300, 20));
		passwordField.setEchoChar('*');
		accountField.setText("");
		accountField.setBounds(new Rectangle(101, 9 + baseY * 5, 300, 20));
		locationField.setText("");
		locationField.setBounds(new Rectangle(101, 9 + baseY * 6, 300, 20));
		handlerClassField.setText("");
		handlerClassField.setBounds(new Rectangle(101, 9 + baseY * 7, 300, 20));
		protocolCombo.setBounds(new Rectangle(101, 9 + baseY * 8, 300, 20));

		// The order of these five items defines the protocol index used by updateMessage, stored
		// under jrs.ftpProt and sent for validation, so reordering them changes the meaning of
		// saved values.
		protocolCombo.addItem(JCliResource.getMessage("CS_MSG_262"));
		protocolCombo.addItem(JCliResource.getMessage("CS_MSG_263"));
		protocolCombo.addItem(JCliResource.getMessage("CS_MSG_264"));
		protocolCombo.addItem(JCliResource.getMessage("CS_MSG_265"));
		protocolCombo.addItem(JCliResource.getMessage("CS_MSG_266"));
		// The listener is registered before initFromProps runs, so loading a stored protocol can
		// fire it and overwrite the port field.
		protocolCombo.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent evt)
			{
				updateMessage();
			}
		});
		protocolCombo.setEnabled(true);

		
		// All buttons share one row at y = 9 * 32 = 288, below the last field, which ends at 249 +
		// 20 = 269.
		baseY = 32;
		validateButton.setBounds(new Rectangle(15, 9 * baseY, 110, 20));
		validateButton.setText(JCliResource.getMessage("CS_MSG_276"));
		validateButton.addActionListener(this);

		Insets margin = validateButton.getMargin();
		if (margin == null)
		{
			margin = new Insets(2, 4, 2, 4);
		}
		else
		{
			margin.left = (margin.left > 10) ? (margin.left - 10) : 10;
			margin.right = (margin.right > 10) ? (margin.right - 10) : 10;
		}
		validateButton.setMargin(margin);
		
		formatsButton.setBounds(new Rectangle(130, 9 * baseY, 70, 20));
		formatsButton.setText(JCliResource.getMessage("CS_MSG_166"));
		formatsButton.addActionListener(this);
		
		okButton.setText(JCliResource.getMessage("CS_MSG_106"));
		okButton.setBounds(new Rectangle(205, 9 * baseY, 60, 20));
		okButton.addActionListener(this);
		
		cancelButton.setText(JCliResource.getMessage("CS_MSG_107"));
		cancelButton.setBounds(new Rectangle(270, 9 * baseY, 70, 20));
		cancelButton.addActionListener(this);

		helpButton.setText(JCliResource.getMessage("CS_MSG_108"));
		helpButton.setBounds(new Rectangle(345, 9 * baseY, 60, 20));
		helpButton.addActionListener(this);

		contentPanel.setBounds(new Rectangle(0, 0, 420, 320));
		
		this.getContentPane().add(contentPanel, null);
		
		contentPanel.add(label0, null);
		contentPanel.add(label1, null);
		contentPanel.add(label2, null);
		contentPanel.add(label3, null);
		contentPanel.add(label4, null);
		contentPanel.add(label8, null);
		contentPanel.add(label5, null);
		contentPanel.add(label6, null);
		contentPanel.add(label7, null);
		
		contentPanel.add(hostField, null);
		contentPanel.add(portField, null);
		contentPanel.add(userField, null);
		contentPanel.add(passwordField, null);
		contentPanel.add(accountField, null);
		contentPanel.add(labelField, null);
		contentPanel.add(locationField, null);
		contentPanel.add(handlerClassField, null);
		contentPanel.add(protocolCombo, null);
		
		contentPanel.add(validateButton, null);
		contentPanel.add(formatsButton, null);
		contentPanel.add(okButton, null);
		contentPanel.add(cancelButton, null);
		contentPanel.add(helpButton, null);

		// Stored values are loaded only after every component exists and the protocol listener is
		// attached.
		if (putAll != null)
		{
			initFromProps();
		}
		
		// The formats dialog receives the same settings table, possibly null, and its initial
		// selection state seeds the selected flag.
		formatsDlg = new FTPFormatsDlg(frame, putAll, null,echoChar);
		if (formatsDlg.isSelected())
		{
			selected = true;
		}
	}

	/**
	 * Update the port according to the selected protocol:
	 * index 1 and 2 use port 22, index 4 uses 990, the others 21
	 */
	private void updateMessage()
	{
		int selectedIndex = protocolCombo.getSelectedIndex();
		if (selectedIndex == 1 || selectedIndex == 2)
		{
			portField.setText("22");
		}
		else if (selectedIndex == 4)
		{
			portField.setText("990");
		}
		else
		{
			portField.setText("21");
		}
	}

	/**
	 * Copies each stored string into its field; a field whose key is absent keeps its empty
	 * default.
	 */
	public void initFromProps()
	{
		if (this.putAll != null)
		{
			String s = (String)this.putAll.get("jrs.ftpHost");
			if (s != null)
			{
				this.hostField.setText(s);
			}
			s = (String)this.putAll.get("jrs.ftpPort");
			if (s != null)
			{
				this.portField.setText(s);
			}
			s = (String)this.putAll.get("jrs.ftpUn");
			if (s != null)
			{
				this.userField.setText(s);
			}
			s = (String)this.putAll.get("jrs.ftpPsd");
			if (s != null)
			{		
				this.passwordField.setText(s);
			}
			s = (String)this.putAll.get("jrs.ftpAcct");
			if (s != null)
			{
				this.accountField.setText(s);
			}			
			s = (String)this.putAll.get("jrs.ftpLbl");
			if (s != null)
			{
				this.labelField.setText(s);
			}
			s = (String)this.putAll.get("jrs.ftpLoc");
			if (s != null)
			{
				this.locationField.setText(s);
			}
			s = (String)this.putAll.get("jrs.ftpHdlCls");
			if (s != null)
			{
				this.handlerClassField.setText(s);
			}
			// Selecting the stored protocol index can trigger updateMessage, which replaces the
			// port just loaded with the protocol default, so the port is read again afterwards.
			// Example: with jrs.ftpProt "4" and jrs.ftpPort "2121", the listener sets 990 and the
			// second read restores 2121.
			s = (String)this.putAll.get("jrs.ftpProt");
			this.protocolCombo.setSelectedIndex(CSUtil.parseInt(s, 0));
			s = (String)this.putAll.get("jrs.ftpPort");
			if (s != null)
			{
				this.portField.setText(s);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == this.okButton)
		{
			String s;
			s = this.hostField.getText();
			// Empty or blank text is rejected here.
			if (s == null || s.trim().equals(""))
			{
				JOptionPane.showMessageDialog((Frame)this.getParent(), JCliResource.getMessage( "CS_ERR_74"), JCliResource.getMessage("CS_ERR_75"), JOptionPane.ERROR_MESSAGE);
			}
			else if (!selected)
			{
				JOptionPane.showMessageDialog((Frame)this.getParent(), JCliResource.getMessage( "CS_ERR_76"), JCliResource.getMessage("CS_ERR_77"), JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				// Only this path sets ok; Cancel disposes with ok left false, so isOK reports
				// false.
				ok = true;
				this.dispose();
			}
		}
		else if (obj == this.cancelButton)
		{
			this.dispose();
		}
		else if (obj == this.helpButton)
		{
			JHelp.helpLink(30017);
		}
		else if (obj == this.formatsButton)
		{
			// OK stays disabled while the formats dialog call runs and is enabled again
			// afterwards, whatever the outcome.
			okButton.setEnabled(false);
			formatsDlg.show();
			// A cancelled formats dialog leaves putAll and selected unchanged. An accepted one
			// replaces putAll with the table it returns and copies its selection state.
			if (formatsDlg.isOK())
			{
				putAll = formatsDlg.toHashtable(putAll,echoChar);
				if (formatsDlg.isSelected())
				{
					selected = true;
				}
				else
				{
					selected = false;
				}
			}
			okButton.setEnabled(true);
		}
		else if (obj == this.validateButton)
		{
			// Validation uses the live field values rather than putAll, so unsaved edits are the
			// ones checked.
			String serverURL = reportList.getServerURL();
			String paramString = buildValidationParams();
			int ret = 0;
			try
			{
				ret = JRClient.checkValidation(ownerFrame, serverURL, paramString);
			}
			catch (Exception e0)
			{
				// Any failure of the call maps to -1, which falls through to the default message.
				ret = -1;
			}
			// Codes 100, 300, 400 and any other value each show a warning with their own message,
			// and only 200 shows an information message. All of them share the CS_ERR_78 title.
			switch (ret)
			{
			case 100:
				{
					JOptionPane.showMessageDialog(ownerFrame, JCliResource.getMessage( "CS_ERR_79"), JCliResource.getMessage("CS_ERR_78"), JOptionPane.WARNING_MESSAGE);
					break;
				}
			case 200:
				{
					JOptionPane.showMessageDialog(ownerFrame, JCliResource.getMessage( "CS_ERR_80"), JCliResource.getMessage("CS_ERR_78"), JOptionPane.INFORMATION_MESSAGE);
					break;
				}
			case 300:
				{
					JOptionPane.showMessageDialog(ownerFrame, JCliResource.getMessage( "CS_ERR_81"), JCliResource.getMessage("CS_ERR_78"), JOptionPane.WARNING_MESSAGE);
					break;
				}
			case 400:
				{
					JOptionPane.showMessageDialog(ownerFrame, JCliResource.getMessage( "CS_ERR_82"), JCliResource.getMessage("CS_ERR_78"), JOptionPane.WARNING_MESSAGE);
					break;
				}
			default:
				{
					JOptionPane.showMessageDialog(ownerFrame, JCliResource.getMessage( "CS_ERR_83"), JCliResource.getMessage("CS_ERR_78"), JOptionPane.WARNING_MESSAGE);
					break;
				}
			}
		}
	}

	/**
	 * Generate the parameter string used to validate the FTP settings on the server
	 * @return The result
	 */
	private String buildValidationParams()
	{
		// Builds a query string that starts with '?' and appends each non-blank field as an
		// encoded key=value pair; the label field is not sent. Example: host "h1", port "21",
		// every other field blank and protocol index 0 give
		// ?jrs.cmd=jrs.ftp_param_validation&jrs.ftpHost=h1&jrs.ftpPort=21&jrs.ftpProt=0.
		String key1 = "jrs.cmd";
		String value1 = "jrs.ftp_param_validation";
		StringBuffer paramBuf = new StringBuffer("?").append(key1).append("=").append(value1);
		
		String ftpHost = hostField.getText();
		// The blank check trims the text, but the value sent is the untrimmed text.
		if (ftpHost != null && ftpHost.trim().length() > 0)
		{
			paramBuf.append("&").append("jrs.ftpHost").append("=").append(encode(ftpHost));
		}
		String ftpPort = portField.getText();
		if (ftpPort != null && ftpPort.trim().length() > 0)
		{
			paramBuf.append("&").append("jrs.ftpPort").append("=").append(encode(ftpPort));
		}
		String ftpUser = userField.getText();
		if (ftpUser != null && ftpUser.trim().length() > 0)
		{
			paramBuf.append("&").append("jrs.ftpUn").append("=").append(encode(ftpUser));
		}
		String ftpPassword = passwordField.getText();
		if (ftpPassword != null && ftpPassword.trim().length() > 0)
		{
			paramBuf.append("&").append("jrs.ftpPsd").append("=").append(encode(ftpPassword));
		}
		String ftpAccount = accountField.getText();
		if (ftpAccount != null && ftpAccount.trim().length() > 0)
		{
			paramBuf.append("&").append("jrs.ftpAcct").append("=").append(encode(ftpAccount));
		}
		String ftpLoc = locationField.getText();
		if (ftpLoc != null && ftpLoc.trim().length() > 0)
		{
			paramBuf.append("&").append("jrs.ftpLoc").append("=").append(encode(ftpLoc));
		}
		String ftpClass = handlerClassField.getText();
		if (ftpClass != null && ftpClass.trim().length() > 0)
		{
			paramBuf.append("&").append("jrs.ftpHdlCls").append("=").append(encode(ftpClass));
		}
		
		// The protocol index is always sent, even when every other field is blank.
		paramBuf.append("&").append("jrs.ftpProt").append("=").append(protocolCombo.getSelectedIndex());
		return paramBuf.toString();
	}

	/**
	 * URL-encodes a value as UTF-8 for the query string, so a space becomes '+'. Every Java
	 * platform is required to support UTF-8, so the fallback that returns the raw string is not
	 * reached in practice.
	 */
	private static String encode(String s)
	{
		try
		{
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return s;
		}
	}
	
	/**
	 * To test if user has pressed the OK button
	 * @return if user pressed ok button (true - ok button pressed, false - other button pressed)
	 */
	public boolean isOK()
	{
		return ok;
	}
	
	/**
	 * Save settings into a hashtable and return it
	 * @param hashtable The hashtable to put the new settings
	 */
	public Hashtable toHashtable(Hashtable hashtable)
	{
		// putAll is copied first so the form fields take precedence over it. Every field's key but
		// the host's is then dropped, so a blank field clears the older value of its key.
		if (hashtable == null)
		{
			// The given table is filled in place and returned; a null argument gets a fresh one.
			hashtable = new Hashtable();
		}
		if(this.putAll!=null){
			// Entries from putAll overwrite any matching keys already in the caller's table.
			hashtable.putAll(this.putAll);
		}
		for (String key : new String[] {"jrs.ftpPort", "jrs.ftpUn", "jrs.ftpPsd", "jrs.ftpAcct", "jrs.ftpLbl", "jrs.ftpLoc", "jrs.ftpHdlCls"})
			hashtable.remove(key);
		// Because jrs.ftpHost is not removed above, a blank host field keeps whatever host the
		// tables already held.
		String s = this.hostField.getText();
		if (s != null && s.trim().length() > 0)
		{
			hashtable.put("jrs.ftpHost", s);
		}
		s = this.portField.getText();
		if (s != null && s.trim().length() > 0)
		{
			hashtable.put("jrs.ftpPort", s);
		}
		s = this.userField.getText();
		if (s != null && s.trim().length() > 0)
		{
			hashtable.put("jrs.ftpUn", s);
		}
		s = this.passwordField.getText();
		if (s != null && s.trim().length() > 0)
		{
			hashtable.put("jrs.ftpPsd", s);
		}
		s = this.accountField.getText();
		if (s != null && s.trim().length() > 0)
		{
			hashtable.put("jrs.ftpAcct", s);
		}
		s = this.labelField.getText();
		if (s != null && s.trim().length() > 0)
		{
			hashtable.put("jrs.ftpLbl", s);
		}
		s = this.locationField.getText();
		if (s != null && s.trim().length() > 0)
		{
			hashtable.put("jrs.ftpLoc", s);
		}
		s = this.handlerClassField.getText();
		if (s != null && s.trim().length() > 0)
		{
			hashtable.put("jrs.ftpHdlCls", s);
		}
		// The protocol index is always written as a decimal string, such as "2", under the same
		// key that initFromProps reads back.
		hashtable.put("jrs.ftpProt",String.valueOf(this.protocolCombo.getSelectedIndex()));
		return hashtable;
	}
}
