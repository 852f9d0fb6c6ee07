/*
 * Builds a fixed-layout Swing form for the e-mail delivery settings of a burst task and converts
 * what the user enters into a properties table. init must run first: it lays out the components,
 * fills them from the first mail in the supplied vector and takes that mail's sendingFormat table
 * as the shared formats table. The Format button opens BurstMailFormatsDlg to edit that table.
 * toHashtable then turns the fields into a single new JRMail and a set of jrs.mail* keys, lays the
 * format entries on top and hands both to JRMail.toProperties. The SMTP logon fields are added but
 * start disabled.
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
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.cs.JRMail;

public class BurstTaskMailPanel extends JPanel implements ActionListener {
	JPanel contentPanel = new JPanel();
	JLabel fromLabel = new JLabel();
	JLabel subjectLabel = new JLabel();
	JTextField fromField = new JTextField();
	JTextField subjectField = new JTextField();
	JPanel commentPanel = new JPanel();
	TitledBorder commentBorder;
	JTextArea commentArea = new JTextArea();
	JRButton formatButton = new JRButton();
	JCheckBox compressCheckBox = new JCheckBox();
	
	JLabel smtpLabel = new JLabel();
	JLabel accountNameLabel = new JLabel();
	JTextField accountNameField = new JTextField();
	JLabel passwordLabel = new JLabel();
	JTextField passwordField = new JPasswordField();
	JLabel emailAddressLabel = new JLabel();
	JTextField emailAddressField = new JTextField();

	/**
	 * Only created in init, where its isSelected value seeds sendToMail; the Format button opens
	 * its own separate dialog instead.
	 */
	BurstMailFormatsDlg formatsDlg;
	boolean ok = false;
	/**
	 * Decides in toHashtable whether the jrs.to_mail key is written or removed; refreshed from the
	 * formats dialog's selection.
	 */
	boolean sendToMail = false;

	private Frame owner = null;
	
	/**
	 * The vector passed to init; toHashtable empties it and refills it with exactly one mail built
	 * from the form.
	 */
	Vector mails = null;

	/**
	 * The same table object as the first mail's sendingFormat, so setTo's writes into it also
	 * change that mail's table; null until initFromMail supplies one.
	 */
	Hashtable formats = null;
	
	private boolean sendingFormat = false;

	/**
	 * Builds no components; a caller using this constructor must call init before the panel is
	 * shown or read.
	 */
	public BurstTaskMailPanel() {
	}

	public BurstTaskMailPanel(Frame parent, Vector mails, boolean sendingFormat) {
		this();
		this.owner = parent;
		this.sendingFormat = sendingFormat;
		// owner and sendingFormat are set before init because init passes both to the formats
		// dialog.
		init(mails);
	}
	
	/**
	 * Order matters: fields exist only after initComponents, formats is set only by initFromMail,
	 * and the dialog below reads formats. Null or empty mails leaves the fields blank and formats
	 * null.
	 */
	public void init(Vector mails) {
		this.mails = mails;
		initComponents();
		if (mails != null && mails.size() > 0) {
			JRMail m = (JRMail) mails.elementAt(0);
			initFromMail(m);
			// Writes the loaded values straight back into the mail and into formats, which also
			// sets jrs.mailcompress there.
			setTo(m);
		}

		// Constructed but not shown; it is used only to read the initial selection state for
		// sendToMail.
		formatsDlg =
			new BurstMailFormatsDlg(owner, formats, null, sendingFormat);
		if (formatsDlg.isSelected()){
			sendToMail = true;
		}
		else sendToMail = false;

	}

	/**
	 * Component initialization
	 */
	private void initComponents() {
		// Null layout: every child below is placed by absolute pixel bounds inside a 425 by 470
		// area.
		this.setBounds(new Rectangle(100, 0, 425, 470));
		this.setLocale(Locale.getDefault());
		this.setLayout(null);

		commentBorder = new TitledBorder("Comment");

		contentPanel.setLayout(null);
		fromLabel.setText("From:");
		fromLabel.setBounds(new Rectangle(17, 23, 50, 15));
		// Vertical offset for every row below From; for example Subject sits at y 23 + 25 = 48 and
		// the compress box at 194 + 25 = 219.
		int smtp = 25;
		subjectLabel.setVerifyInputWhenFocusTarget(true);
		subjectLabel.setText("Subject:");
		subjectLabel.setBounds(new Rectangle(17, 23 + smtp, 50, 15));
		fromField.setText("");
		fromField.setBounds(new Rectangle(71, 19, 340, 20));
		subjectField.setText("");
		subjectField.setBounds(new Rectangle(71, 19 + smtp, 340, 20));
		commentPanel.setBorder(commentBorder);
		commentPanel.setToolTipText("");
		commentPanel.setBounds(new Rectangle(15, 44 + smtp, 398, 143));
		commentPanel.setLayout(null);
		commentArea.setBounds(new Rectangle(0, 0, 350, 100));
	    commentArea.setLineWrap(true);
		
		JScrollPane  scroll=new  JScrollPane(commentArea);
		scroll.setLocation(22, 24);
		scroll.setSize(370,155);
		
		// This later setBounds fixes the scroll pane's final geometry inside the 398 by 143
		// comment panel, overriding the location and size set just above.
		scroll.setBounds(new Rectangle(10, 17, 376, 116));
		
		smtpLabel.setText("SMTP Logon Information");
		smtpLabel.setBounds(new Rectangle(20, 214 + smtp, 200, 20));
		accountNameLabel.setText("Account Name : ");
		accountNameLabel.setBounds(new Rectangle(34, 239 + smtp, 200, 20));
		accountNameField.setBounds(new Rectangle(130, 239 + smtp, 200, 20));
        passwordLabel.setText("Password : ");
        passwordLabel.setBounds(new Rectangle(34, 264 + smtp, 200, 20));
		passwordField.setBounds(new Rectangle(130, 264 + smtp, 200, 20));
		emailAddressLabel.setText("E-mail Address : ");
		emailAddressLabel.setBounds(new Rectangle(34, 289 + smtp, 200, 20));
        emailAddressField.setBounds(new Rectangle(130, 289 + smtp, 200, 20));
		// Placed at y 235 + 25 + 100 = 360, below the SMTP rows that end at 289 + 25 + 20 = 334.
		formatButton.setBounds(new Rectangle(20, 235 + smtp + 100, 80, 20));
		formatButton.setText("Format");
		formatButton.addActionListener(this);

		compressCheckBox.setText("Compress Attachment as Java Archive");
		compressCheckBox.setBounds(new Rectangle(14, 194 + smtp, 240, 23));
		contentPanel.setBounds(new Rectangle(0, 0, 420, 440));
		this.add(contentPanel, null);
		contentPanel.add(subjectLabel, null);
		contentPanel.add(fromLabel, null);
		contentPanel.add(fromField, null);
		contentPanel.add(subjectField, null);
		contentPanel.add(commentPanel, null);
     	commentPanel.add(scroll);
		contentPanel.add(compressCheckBox, null);
		contentPanel.add(formatButton, null);
		contentPanel.add(smtpLabel);
		contentPanel.add(accountNameLabel);
		contentPanel.add(accountNameField);
		contentPanel.add(passwordLabel);
		contentPanel.add(passwordField);
		contentPanel.add(emailAddressLabel);
		contentPanel.add(emailAddressField);
        // The SMTP labels and fields are shown but stay disabled; no code in this class enables
        // them.
        setSmtpFieldsEnabled(false);
	}


	/**
	 * Null subject, comment or from leave the matching field untouched, so its earlier text stays.
	 */
	public void initFromMail(JRMail mail) {
		if (mail != null) {
			String to = mail.to;
			String subject = mail.subject;
			if (subject != null) {
				subjectField.setText(subject);
			}
			String comment = mail.comments;
			if (comment != null) {
			  commentArea.setText(comment);
			}

			if (mail instanceof JRMail) {
				JRMail jrmail = (JRMail) mail;
				compressCheckBox.setSelected((jrmail).compress);
				// Takes the mail's table by reference, so later writes to formats land in the
				// mail's own sendingFormat.
				formats = (Hashtable) jrmail.sendingFormat;
			}
			else {
				compressCheckBox.setVisible(false);
			}
			String from = mail.from;
			if (from != null) {
				fromField.setText(from);
			}
		}
	}

	/**
	 * Only the Format button is handled; it opens a fresh dialog over the current formats and
	 * reads isOK once show returns.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == formatButton) {
			BurstMailFormatsDlg dlg = new BurstMailFormatsDlg(owner, formats, null, sendingFormat);
			dlg.show();
			if (dlg.isOK()) {
				// The dialog's toHashtable returns the table kept from here on; cancelling leaves
				// formats and sendToMail unchanged.
				formats = dlg.toHashtable(formats);
        if (dlg.isSelected()){
			sendToMail = true;
		}
		else sendToMail = false;

			}
		}
	}

	public boolean isOK() {
	  return ok;
	}

	/**
	 * Builds one new JRMail from the form, makes it the only element of mails, writes jrs.mail*
	 * keys into htFormats and returns JRMail.toProperties over both.
	 */
	public Hashtable toHashtable(Hashtable htFormats) {
		JRMail mail = new JRMail();
		setTo(mail);
		if (mails == null) {
			mails = new Vector();
		}
		// Any mails supplied to init are dropped, so the result always describes exactly one mail.
		mails.removeAllElements();
		mails.addElement(mail);

		// A null argument is replaced by a new Properties, the type the final call is given.
		if (htFormats == null) {
			htFormats = new Properties();
		}
		String to = null;
		if (to != null && to.trim().length() > 0) {
			htFormats.put("jrs.mailto", to);
		}
		String from = fromField.getText();
		if (from != null && from.trim().length() > 0) {
			htFormats.put("jrs.mailfrom", from);
		}
		String subject = subjectField.getText();
		if (subject != null && subject.trim().length() > 0) {
			htFormats.put("jrs.mailsubject", subject);
		}
		String comment = commentArea.getText();
		if (comment != null && comment.trim().length() > 0) {
			htFormats.put("jrs.mailcomments", comment);
		}
		// Written on every call, so htFormats is never empty past this point.
		htFormats.put("jrs.mailcompress", compressCheckBox.isSelected() ? "true" : "false");
        // Empty SMTP fields add no key, so any value already in htFormats for that key stays.
        if (!accountNameField.getText().equals("")) {
            htFormats.put("jrs.mail_smtp_accountname",
                                    accountNameField.getText());
        }

        if (!passwordField.getText().equals("")) {
            htFormats.put("jrs.mail_smtp_password", passwordField.getText());
        }

        if (!emailAddressField.getText().equals("")) {
            htFormats.put("jrs.mail_smtp_address",
                                    emailAddressField.getText());
        }

        	// mails holds exactly one element here, so whether jrs.to_mail is set to "true" or
        	// removed depends only on sendToMail.
        	if (mails.size() > 0 && sendToMail==true)
					htFormats.put("jrs.to_mail",String.valueOf(true));
				else htFormats.remove("jrs.to_mail");
				
		// copy the selected format options over the collected mail settings
		if(htFormats.size()>0 && formats != null)
        {
            // Entries from formats override the keys written above; from, subject, comment and
            // compress match anyway because setTo already copied them into formats.
            Enumeration keys = formats.keys();
            for ( Object key = null; keys.hasMoreElements(); ){
                 key  = (String) keys.nextElement();
                 htFormats.put(key,formats.get(key));
           }
        }

		return JRMail.toProperties(mails, (Properties) htFormats);
	}

	/**
	 * Copies nonblank from, subject and comment into the mail and, when formats exists, into
	 * formats; blank fields leave both as they were.
	 */
	public void setTo(JRMail mail) {
		if (mail != null) {
			String to = null;
			if (to != null && to.trim().length() > 0) {
				mail.to = to;
			}
			String from = fromField.getText();
			if (from != null && from.trim().length() > 0) {
				if (formats != null) {
					formats.put("jrs.mailfrom", from);
				}
				mail.from = from;
			}
			String subject = subjectField.getText();
			if (subject != null && subject.trim().length() > 0) {
				if (formats != null) {
					formats.put("jrs.mailsubject", subject);
				}
				mail.subject = subject;
			}
			String comment = commentArea.getText();
			if (comment != null && comment.trim().length() > 0) {
				if (formats != null) {
					formats.put("jrs.mailcomments", comment);
				}
				mail.comments = comment;
			}
			// Compress is copied on every call, whether or not the text fields are blank.
			if (formats != null) {
				formats.put("jrs.mailcompress", compressCheckBox.isSelected() ? "true" : "false");
			}
			mail.compress = compressCheckBox.isSelected();
			// The mail then shares the formats table itself, so edits to either later are seen by
			// both.
			if (mail instanceof JRMail) {
				(mail).sendingFormat = formats;
			}
		}
	}

    /**
     * Toggles the three SMTP labels and their fields together.
     */
    private void setSmtpFieldsEnabled(boolean isEnable) {
        accountNameLabel.setEnabled(isEnable);
        passwordLabel.setEnabled(isEnable);
        emailAddressLabel.setEnabled(isEnable);

        accountNameField.setEnabled(isEnable);
        passwordField.setEnabled(isEnable);
        emailAddressField.setEnabled(isEnable);
    }
}
