/*
 * Presents a modal form for composing a mail delivery: recipients, subject, comment, a compress
 * flag and optional SMTP logon fields, plus a Format button that opens MailAttachDlg to choose
 * attachment formats. The constructor stores its inputs. Then initDialog lays out the components,
 * copies values from the supplied CSMail through initFromMail and builds a first MailAttachDlg
 * from the resulting attachments table. OK closes the dialog only when a To address is present and
 * a format has been chosen. The caller then reads isOK and either pulls the entries out with
 * toHashtable or writes them onto a JRMail with setTo. The attachments table is state shared by
 * the Format action, toHashtable and setTo.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.JCliResource;
import jet.JResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.util.JHelp;

public class CSNewMailDlg extends JDialog implements ActionListener
{
	/**
	 * Kept so that the Format action can open MailAttachDlg on the same owner frame.
	 */
	private Frame parentFrame;
	JPanel mainPanel = new JPanel();
	JLabel fromLabel = new JLabel();

	JLabel toLabel = new JLabel();
	JLabel ccLabel = new JLabel();
	JLabel bccLabel = new JLabel();
	JLabel subjectLabel = new JLabel();

	JTextField fromField = new JTextField();
	JTextField toField = new JTextField();
	JTextField ccField = new JTextField();
	JTextField bccField = new JTextField();
	JTextField subjectField = new JTextField();

	JPanel commentPanel = new JPanel();
	TitledBorder commentBorder;
	JTextArea commentArea = new JTextArea();
	JRButton formatButton = new JRButton();
	JRButton okButton = new JRButton();
	JRButton cancelButton = new JRButton();
	JRButton helpButton = new JRButton();
	JCheckBox compressCheckBox = new JCheckBox();

	JLabel smtpLabel = new JLabel();
	JLabel accountLabel = new JLabel();
	JTextField accountField = new JTextField();
	JLabel passwordLabel = new JLabel();
	JTextField passwordField = new JPasswordField();
	JLabel addressLabel = new JLabel();
	JTextField addressField = new JTextField();

	MailAttachDlg attachDlg;
	/**
	 * Set only by the OK branch of actionPerformed, after both of its checks pass; Cancel and Help
	 * never set it.
	 */
	boolean okPressed = false;
	CSMail mail = null;
	/**
	 * Format-selection table, filled from the JRMail in initFromMail or replaced by the Format
	 * dialog's result; toHashtable copies all its entries, and setTo writes the mail fields into
	 * it before storing it back on the mail.
	 */
	Hashtable attachments = null;
	/**
	 * True once a format is known: either the first MailAttachDlg reports a selection or a Format
	 * dialog is accepted; OK is refused while this is false.
	 */
	boolean attached = false;
	private boolean useSize = false;
	private Properties settings = null;
	/**
	 * Chooses which JRMail table is read and written (nonburstSendingFormat when true,
	 * sendingFormat otherwise) and is also passed on to MailAttachDlg.
	 */
	private boolean useAlternate = false;

	/**
	 *Constructor for the CSNewMailDlg object
	 *
	 *
	 *@param parentFrame The parent frame
	 *@param mail The mail
	 *@param title The title
	 *@param settings default mail settings, may be null
	 */
	public CSNewMailDlg(Frame parentFrame, CSMail mail, String title, boolean useSize , boolean useAlternate, Properties settings)
	{
		super(parentFrame);
		this.mail = mail;
		this.useSize = useSize;
		// A null settings is replaced by an empty Properties, so later getProperty calls fall back
		// to their defaults: empty From, compress off and SMTP logon disabled.
		if (settings == null) this.settings = new Properties();
		else this.settings = settings;
		this.useAlternate = useAlternate;
		// A failure while building is only printed, so the dialog can still be shown with whatever
		// components were set up before the exception.
		try
		{
			initDialog(parentFrame, title);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *Builds the dialog's components.
	 *
	 *
	 *@param parentFrame The parent frame
	 */
	private void initDialog(Frame parentFrame, String title) throws Exception
	{
		this.setModal(true);
		this.setResizable(false);
		this.setBounds(100, 0, 425, 470);
		this.setLocale(Locale.getDefault());
		getContentPane().setLayout(null);
		this.parentFrame = parentFrame;
		// With no explicit title, one of two resource messages is chosen depending on whether a
		// mail was supplied.
		if (title == null)
		{
			if (mail == null)
				this.setTitle(JCliResource.getMessage("CS_MSG_23"));
			else
				this.setTitle(JCliResource.getMessage("CS_MSG_24"));
		}
		else
			this.setTitle(title);
		commentBorder = new TitledBorder("Comment");

		mainPanel.setLayout(null);
		fromLabel.setText("From:");
		fromLabel.setBounds(new Rectangle(17, 13, 50, 15));
		// h shifts every row below From down by one 25-pixel row; for example the To label sits at
		// 13+25 = 38 and the Subject field at 82+25 = 107.
		int h = 25;
		toLabel.setText("To:");
		toLabel.setBounds(new Rectangle(17, 13+h, 50, 15));
		ccLabel.setText("Cc:");
		ccLabel.setBounds(new Rectangle(17, 38+h, 50, 15));
		bccLabel.setRequestFocusEnabled(true);
		bccLabel.setText("Bcc:");

		bccLabel.setBounds(new Rectangle(17, 58+h, 50, 21));
		subjectLabel.setVerifyInputWhenFocusTarget(true);
		subjectLabel.setText("Subject:");
		subjectLabel.setBounds(new Rectangle(17, 86+h, 50, 15));
		String from = settings.getProperty("jrs.mailfrom", "");
		fromField.setText(from);
		fromField.setBounds(new Rectangle(71, 9, 340, 20));
		toField.setText("");
		toField.setBounds(new Rectangle(71, 9+h, 340, 20));
		ccField.setText("");
		ccField.setBounds(new Rectangle(71, 34+h, 340, 20));
		bccField.setText("");
		bccField.setBounds(new Rectangle(71, 58+h, 340, 20));
		subjectField.setText("");
		subjectField.setBounds(new Rectangle(71, 82+h, 340, 20));
		commentPanel.setBorder(commentBorder);
		commentPanel.setToolTipText("");
		commentPanel.setBounds(new Rectangle(15,108+h, 398, 143));
		commentPanel.setLayout(null);
		commentArea.setBounds(new Rectangle(0, 0, 350, 100));
		commentArea.setLineWrap(true);
		JScrollPane scrollPane = new JScrollPane(commentArea);
		scrollPane.setLocation(22, 24);
		scrollPane.setSize(370, 155);
		// This last setBounds overrides the location and size set just above, so the scroll pane
		// ends at (10, 17) with size 376 by 116 inside the comment panel.
		scrollPane.setBounds(new Rectangle(10, 17, 376, 116));

		smtpLabel.setText("SMTP Logon Information");
		smtpLabel.setBounds(new Rectangle(20, 278+h, 200, 20));
		accountLabel.setText("Account Name : ");
		accountLabel.setBounds(new Rectangle(34, 303+h, 200, 20));
		accountField.setBounds(new Rectangle(130, 303+h, 200, 20));
		passwordLabel.setText("Password : ");
		passwordLabel.setBounds(new Rectangle(34, 328+h, 200, 20));
		passwordField.setBounds(new Rectangle(130, 328+h, 200, 20));
		addressLabel.setText("E-mail Address : ");
		addressLabel.setBounds(new Rectangle(34, 353+h, 200, 20));
		addressField.setBounds(new Rectangle(130, 353+h, 200, 20));

		// m moves the button row below the SMTP block: 285+25+100 puts the buttons at y = 410,
		// inside the 440-pixel-high panel.
		int m = 100;
		formatButton.setBounds(new Rectangle(63, 285+h+m, 80, 20));
		formatButton.setText("Format");
		formatButton.addActionListener(this);
		okButton.setText("OK");
		okButton.setBounds(new Rectangle(153, 285+h+m, 80, 20));
		okButton.addActionListener(this);
		cancelButton.setText("Cancel");
		cancelButton.setBounds(new Rectangle(243, 285+h+m, 80, 20));
		cancelButton.addActionListener(this);
		helpButton.setText("Help");
		helpButton.setBounds(new Rectangle(333, 285+h+m, 80, 20));
		helpButton.addActionListener(this);
		// With false as the default, a missing jrs.mailcompress leaves the box cleared;
		// initFromMail may later override it from a JRMail.
		boolean compress = CSUtil.getBoolean(settings.getProperty("jrs.mailcompress"), false);
		compressCheckBox.setSelected(compress);
		compressCheckBox.setText("Compress Attachment as Java Archive");
		compressCheckBox.setBounds(new Rectangle(14, 258+h, 240, 23));
		mainPanel.setBounds( new Rectangle(0, 0, 420, 440));
		this.getContentPane().add(mainPanel, null);


		mainPanel.add(toLabel, null);
		mainPanel.add(ccLabel, null);
		mainPanel.add(bccLabel, null);	
		mainPanel.add(subjectLabel, null);
		mainPanel.add(fromLabel, null);		
		mainPanel.add(fromField, null);
		mainPanel.add(toField, null);
		mainPanel.add(ccField, null);	
		mainPanel.add(bccField, null);	
		mainPanel.add(subjectField, null);		
		mainPanel.add(commentPanel, null);
		commentPanel.add(scrollPane);
		mainPanel.add(compressCheckBox, null);
		mainPanel.add(formatButton, null);
		mainPanel.add(okButton, null);
		mainPanel.add(cancelButton, null);
		mainPanel.add(helpButton, null);

		mainPanel.add(smtpLabel);
		mainPanel.add(accountLabel);
		mainPanel.add(accountField);
		mainPanel.add(passwordLabel);
		mainPanel.add(passwordField);
		mainPanel.add(addressLabel);
		mainPanel.add(addressField);

		// The SMTP account, password and address components are enabled only when
		// jrs.smtp_authentication is true; otherwise they stay visible but disabled.
		boolean b = CSUtil.getBoolean(settings.getProperty("jrs.smtp_authentication"),false);
		setSmtpLogonEnabled(b);

		// initFromMail must run before the MailAttachDlg below is built, because it supplies the
		// attachments table that dialog receives.
		if (mail != null) initFromMail();
		attachDlg = new MailAttachDlg(parentFrame, attachments, null ,useSize, useAlternate);
		if (attachDlg.isSelected()) attached = true;

	}

	/**
	 * Copies each non-null mail field into its component and keeps the defaults for null ones. For
	 * a JRMail it also takes the compress flag and the sending-format table chosen by
	 * useAlternate. For any other CSMail it hides the compress box and leaves attachments as it
	 * was.
	 */
	public void initFromMail()
	{
		if (mail != null)
		{
			String to = mail.to;
			if (to != null) toField.setText(to);
			String cc = mail.cc;
			if (cc != null) ccField.setText(cc);
			String bcc = mail.bcc;
			if (bcc != null) bccField.setText(bcc);
			String subject = mail.subject;
			if (subject != null) subjectField.setText(subject);
			String comments =mail.comments;
			if (comments != null) commentArea.setText(comments);
			if (mail instanceof JRMail)
			{
				compressCheckBox.setSelected(((JRMail)mail).compress);
				if (useAlternate)
					attachments =((JRMail)mail).nonburstSendingFormat;
				else
					attachments = ((JRMail)mail).sendingFormat;
			}
			else compressCheckBox.setVisible(false);
			String from = mail.from;
			if (from != null) fromField.setText(from);
		}
	}

	/**
	 * Dispatches on the event source. OK validates the form and closes with okPressed set, Cancel
	 * closes without setting it, Help opens a help link, and Format runs an attachment-format
	 * dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == okButton)
		{

			String to = toField.getText();
			// Only an exactly empty To is rejected here; a To of spaces passes, although
			// toHashtable and setTo later skip it because they test the trimmed text.
			if (to == null || to.equals(""))
			{
				JOptionPane.showMessageDialog((Frame) getParent(), JCliResource.getMessage("MAIL_0"),
						JResource.getMessage("MAIL_1"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Without a chosen format the dialog stays open after the error message, so the user
			// must use Format first.
			if (attached == false)
			{
				JOptionPane.showMessageDialog((Frame)this.getParent(),
						JCliResource.getMessage("MailAttachDlg.Error1"),
						JResource.getMessage("MailAttachDlg.Error2"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			okPressed = true;
			this.dispose();
		}
		else if (source == cancelButton)
		{
			this.dispose();

		}
		else if (source == helpButton)
		{
			JHelp.helpLink(30006);
		}
		else if (source == formatButton)
		{
			// OK stays disabled while the format dialog call runs and is re-enabled afterward,
			// whatever that dialog returns.
			okButton.setEnabled(false);
			MailAttachDlg mad = new MailAttachDlg(parentFrame, attachments, null, useSize, useAlternate);
			mad.show();
			// Only an accepted format dialog changes attachments and attached; cancelling it keeps
			// the previous table and flag.
			if (mad.isOK())
			{
				attachments = mad.toHashtable(attachments, useAlternate);
				attached = true;
			}
			okButton.setEnabled(true);
		}
	}

	public boolean isOK()
	{
		return okPressed;
	}

	/**
	 * Returns h, or a new table when h is null, filled with the non-blank mail fields, the
	 * compress flag as "true" or "false", and the SMTP fields that are not exactly empty. The
	 * attachments entries are copied last, so a key present there replaces the value taken from a
	 * field. attachments must already have been set by initFromMail or by the Format action.
	 */
	public Hashtable toHashtable(Hashtable h)
	{
		if (h == null) h = new Hashtable();
		String to = toField.getText();
		if (to != null && to.trim().length() > 0)
			h.put("jrs.mailto", to);
		String from = fromField.getText();
		if (from != null && from.trim().length() > 0)
			h.put("jrs.mailfrom", from);
		String cc = ccField.getText();
		if (cc != null && cc.trim().length() > 0)
			h.put("jrs.mailcc", cc);
		String bcc = bccField.getText();
		if (bcc != null && bcc.trim().length() > 0)
			h.put("jrs.mailbcc", bcc);
		String subject = subjectField.getText();
		if (subject != null && subject.trim().length() > 0)
			h.put("jrs.mailsubject", subject);
		String comments = commentArea.getText();
		if (comments != null && comments.trim().length() > 0)
			h.put("jrs.mailcomments", comments);
		h.put("jrs.mailcompress", (compressCheckBox.isSelected()? "true":"false"));
		// These checks compare with "" without trimming, so a value of only spaces is still
		// stored.
		if (!accountField.getText().equals(""))
			h.put("jrs.mail_smtp_accountname" ,accountField.getText());
		if (!passwordField.getText().equals(""))
			h.put("jrs.mail_smtp_password" ,passwordField.getText());
		if (!addressField.getText().equals(""))
			h.put("jrs.mail_smtp_address" ,addressField.getText());
		Enumeration e = attachments.keys();
		String key = null;
		while (e.hasMoreElements())
		{
			key = (String) e.nextElement();
			h.put(key, attachments.get(key));
		}
		return h;
	}

	/**
	 * Writes each non-blank field both into the attachments table and onto the given mail; blank
	 * fields leave the mail's existing values. The compress flag is always written. At the end,
	 * attachments is stored as the mail's nonburst or normal sending format according to
	 * useAlternate, so the mail and this dialog then share one table. The parameter hides the mail
	 * field.
	 */
	public void setTo(JRMail mail)
	{
		if (mail != null)
		{
			String to = toField.getText();
			if (to != null && to.trim().length() > 0)
			{
				attachments.put("jrs.mailto", to);
				mail.to = to;
			}
			String from = fromField.getText();
			if (from != null && from.trim().length() > 0)
			{
				attachments.put("jrs.mailfrom", from);
				mail.from =  from;
			}
			String cc = ccField.getText();
			if (cc != null && cc.trim().length() > 0)
			{
				attachments.put("jrs.mailcc", cc);
				mail.cc = cc;
			}
			String bcc = bccField.getText();
			if (bcc != null && bcc.trim().length() > 0)
			{
				attachments.put("jrs.mailbcc", bcc);
				mail.bcc = bcc;
			}
			String subject = subjectField.getText();
			if (subject != null && subject.trim().length() > 0)
			{
				attachments.put("jrs.mailsubject", subject);
				mail.subject = subject;
			}
			String comments = commentArea.getText();
			if (comments != null && comments.trim().length() > 0)
			{
				attachments.put("jrs.mailcomments", comments);
				mail.comments =  comments;
			}
			attachments.put("jrs.mailcompress", (compressCheckBox.isSelected()? "true":"false"));
			mail.compress = compressCheckBox.isSelected();
			if (mail instanceof JRMail)
			{
				if (useAlternate)
					((JRMail)mail).nonburstSendingFormat = attachments;
				else
					((JRMail)mail).sendingFormat = attachments;
			}
		}
	}

	/**
	 * Switches the three SMTP labels and their three fields together.
	 */
	private void setSmtpLogonEnabled(boolean b)
	{
		accountLabel.setEnabled(b);
		passwordLabel.setEnabled(b);
		addressLabel.setEnabled(b);
		accountField.setEnabled(b);
		passwordField.setEnabled(b);
		addressField.setEnabled(b);
	}


}
