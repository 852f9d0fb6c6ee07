/*
 * Modal Swing dialog that shows and edits the client's connection settings: server address, SSL,
 * URL encoding, auto refresh interval, proxy, socket timeout and local export. The constructor
 * builds an absolutely positioned layout, copies the stored values from the shared UiKit.options
 * store into the controls, and then shows the dialog, which blocks because it is modal. OK runs
 * validateInput, writes every control back to UiKit.options, persists it, sets ok and disposes.
 * Cancel nulls the component fields and disposes without writing anything. Check box item events
 * turn the text fields that depend on them on or off.
 */
package jet.client.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.cs.ui.JRButton;
import jet.util.JHelp;

public class Options extends JDialog implements ItemListener {


	/**
	 * Root container with a null layout. Every sub-panel, the timeout row, the export box and the
	 * three buttons are placed on it by pixel bounds.
	 */
	JPanel mainPanel = new JPanel();
	JPanel serverPanel = new JPanel();
        JPanel encodingPanel = new JPanel();
        JLabel encodingLabel = new JLabel();
        /**
         * Created in buildUi from JRClient.getSupportedEncodingNames rather than at field
         * initialization, so it is null until buildUi has run.
         */
        JComboBox encodingComboBox;
	TitledBorder homeBorder;
	JLabel hostLabel = new JLabel();
	JLabel portLabel = new JLabel();
	JLabel servletPathLabel = new JLabel();
	JLabel initialPathLabel = new JLabel();
	JTextField hostField = new JTextField();
	JTextField portField = new JTextField();
	JTextField servletPathField = new JTextField();
	JTextField initialPathField = new JTextField();
	JCheckBox sslCheckBox = new JCheckBox();
	JPanel autoRefreshPanel = new JPanel();
	TitledBorder autoRefreshBorder;
        TitledBorder spareBorder;
	JCheckBox autoRefreshCheckBox = new JCheckBox();
	JTextField intervalField = new JTextField();
	JLabel secondsLabel = new JLabel();

        //for proxy
        JPanel proxyPanel = new JPanel();
        TitledBorder proxyBorder;
	JCheckBox proxyCheckBox = new JCheckBox();
        JLabel addressLabel = new JLabel();
	JTextField proxyHostField = new JTextField();
	JLabel proxyPortLabel = new JLabel();
	JTextField proxyPortField = new JTextField();
        JCheckBox timeoutCheckBox = new JCheckBox();
	JTextField timeoutField = new JTextField();
	JLabel timeoutSecondsLabel = new JLabel();
        JCheckBox exportLocalCheckBox = new JCheckBox();
	JRButton okButton = new JRButton();
	JRButton cancelButton = new JRButton();
	JRButton helpButton = new JRButton();

	private Frame parentFrame;
	/**
	 * Set to true only by the OK handler, after validation and saving succeed. It stays false
	 * after Cancel, after the window is closed, or when the constructor catches an exception.
	 */
	public boolean ok = false;

	/**
	 * The order matters. buildUi must create and register the controls before loadSettings writes
	 * into them, and show comes last because a modal dialog blocks there until it is disposed. Any
	 * exception is only printed, so the caller sees ok as false.
	 */
	public Options(Frame parent) {
		super(parent);
		try {
			parentFrame = parent;
			buildUi();
			loadSettings();
			show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void buildUi() throws Exception {
		// The dialog is 470 by 432 pixels at screen position (100, 0). mainPanel sits 5 pixels in
		// and is 406 pixels tall, which leaves room for the title bar.
		this.setBounds(100, 0, 470, 432);

		homeBorder = new TitledBorder("Home");
		autoRefreshBorder = new TitledBorder("Auto Refresh");
		proxyBorder = new TitledBorder("Proxy Server");

		// With null layouts, each child keeps exactly the Rectangle it is given. Coordinates of
		// children inside serverPanel, encodingPanel, autoRefreshPanel and proxyPanel are relative
		// to that panel, not to mainPanel.
		mainPanel.setLayout(null);
		getContentPane().setLayout(null);
		mainPanel.setFont(new java.awt.Font("MS Sans Serif", 0, 11));
		mainPanel.setDebugGraphicsOptions(0);
		mainPanel.setMinimumSize(new Dimension(1, 1));
		mainPanel.setPreferredSize(new Dimension(1, 1));
		mainPanel.setRequestFocusEnabled(true);
		mainPanel.setBounds(new Rectangle(5, 0, 465, 406));
		this.setEnabled(true);
		this.setFont(new java.awt.Font("Dialog", 0, 11));
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Options");
		this.setLocale(Locale.getDefault());
		serverPanel.setBorder(homeBorder);
		serverPanel.setBounds(new Rectangle(17, 6, 341, 132));
		serverPanel.setLayout(null);
		hostLabel.setText("Host of Server:");
		hostLabel.setBounds(new Rectangle(57, 14, 79, 25));
		portLabel.setText("Port:");
		portLabel.setBounds(new Rectangle(107, 48, 25, 19));
		servletPathLabel.setText("Path to JReport Servlet:");
		servletPathLabel.setBounds(new Rectangle(16, 75, 120, 23));
		initialPathLabel.setText("Initial Path:");
		initialPathLabel.setBounds(new Rectangle(79, 104, 54, 24));

		hostField.setText("");
		hostField.setBounds(new Rectangle(136, 16, 193, 17));
		// Shown port when nothing is stored; loadSettings reapplies the same 8888 when the stored
		// port is null or empty.
		portField.setText("8888");
		portField.setBounds(new Rectangle(136, 48, 94, 17));
		servletPathField.setText("");
		servletPathField.setBounds(new Rectangle(136, 76, 193, 17));
		initialPathField.setText("");
		initialPathField.setBounds(new Rectangle(136, 106, 193, 16));
		sslCheckBox.setText("       SSL");
		sslCheckBox.setVerticalAlignment(SwingConstants.CENTER);
		sslCheckBox.setBounds(new Rectangle(267, 45, 67, 23));

                encodingPanel.setBorder(new TitledBorder("Encoding"));
		encodingPanel.setBounds(new Rectangle(17, 143, 341, 52));
		encodingPanel.setLayout(null);
                encodingLabel.setText("Encoding:");
                String[] encodings =JRClient.getSupportedEncodingNames();

                encodingComboBox =new JComboBox(encodings);
                encodingLabel.setBounds(80, 18, 56, 23);
		encodingComboBox.setBounds(136, 18, 200, 20);
                // The URL encoding is preselected here, before loadSettings calls
                // UiKit.loadOptions. If it is null, or not one of the listed names, the
                // non-editable combo keeps its default first entry.
                String urlEncoding=null;
                urlEncoding=UiKit.getUrlEncoding();
                if(urlEncoding!=null)
                    encodingComboBox.setSelectedItem(urlEncoding);

		autoRefreshPanel.setBorder(autoRefreshBorder);
		autoRefreshPanel.setBounds(new Rectangle(17, 195, 341, 52));
		autoRefreshPanel.setLayout(null);
		autoRefreshCheckBox.setText("Auto refresh the comments every");
		autoRefreshCheckBox.setBounds(new Rectangle(6, 18, 189, 23));
                // The dialog itself is the listener, so itemStateChanged turns the interval field
                // on and off with this box.
                autoRefreshCheckBox.addItemListener(this);
		// The field starts read-only. When loadSettings selects the box, the state change fires an
		// item event, and itemStateChanged then makes the field editable.
		intervalField.setEditable(false);
		intervalField.setText("60");
		intervalField.setBounds(new Rectangle(196, 22, 75, 15));
		secondsLabel.setText("seconds.");
		secondsLabel.setBounds(new Rectangle(282, 19, 47, 21));

                //for proxy
		proxyPanel.setBorder(proxyBorder);
		proxyPanel.setDebugGraphicsOptions(0);
		proxyPanel.setBounds(new Rectangle(17, 251, 342, 84));
		proxyPanel.setLayout(null);
		proxyCheckBox.setText("Access JReport Server through a proxy server.");
		proxyCheckBox.setBounds(new Rectangle(8, 18, 311, 23));
                proxyCheckBox.addItemListener(this);
		addressLabel.setText("Address:");
		addressLabel.setBounds(new Rectangle(8, 50, 48, 19));
		proxyHostField.setEditable(false);
		proxyHostField.setText("");
		proxyHostField.setBounds(new Rectangle(58, 49, 125, 17));
                proxyPortLabel.setText("Port:");
		proxyPortLabel.setBounds(new Rectangle(188, 50, 26, 18));
		proxyPortField.setEditable(false);
		proxyPortField.setText("");
		proxyPortField.setBounds(new Rectangle(217, 49, 99, 17));
                timeoutCheckBox.setText("Socket timeouts in");
		// The timeout row and the export box sit directly on mainPanel, so their coordinates are
		// mainPanel-relative. The y value of 341 places them below proxyPanel, which ends at 335.
		timeoutCheckBox.setBounds(new Rectangle(16, 341, 113, 23));
                timeoutCheckBox.addItemListener(this);
		timeoutField.setBounds(new Rectangle(133, 344, 156, 17));
                timeoutField.setEditable(false);
		timeoutField.setText("");
		timeoutSecondsLabel.setText("seconds.");
		timeoutSecondsLabel.setBounds(new Rectangle(300, 342, 56, 22));
                exportLocalCheckBox.setText("Export from local.");
		exportLocalCheckBox.setBounds(new Rectangle(16, 365, 112, 23));

		okButton.setBounds(new Rectangle(366, 85, 78, 24));
                okButton.setText("OK");
                // On failure, validateInput has already shown an error dialog, so the handler
                // simply leaves the dialog open for correction. Saving happens only after every
                // check passes.
                okButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        if(validateInput()){
                            saveSettings();
                            ok = true;
                            dispose();
                        }
                    }
                });

		cancelButton.setText("Cancel");
                // Nothing is written to UiKit.options on this path. The component references are
                // dropped and the window is disposed.
                cancelButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        clearFields();
			dispose();
                    }
                });
		cancelButton.setBounds(new Rectangle(366, 163, 78, 24));
		helpButton.setText("Help");
                helpButton.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e){
                        JHelp.helpLink(30008);
                    }
                });
		helpButton.setBounds(new Rectangle(365, 240, 78, 24));
		serverPanel.add(portField, null);
		serverPanel.add(hostLabel, null);
		serverPanel.add(hostField, null);
		serverPanel.add(portLabel, null);
		serverPanel.add(sslCheckBox, null);
		serverPanel.add(servletPathField, null);
		serverPanel.add(servletPathLabel, null);
		serverPanel.add(initialPathLabel, null);
		serverPanel.add(initialPathField, null);
		mainPanel.add(okButton, null);
		mainPanel.add(cancelButton, null);
		mainPanel.add(helpButton, null);
		mainPanel.add(autoRefreshPanel, null);
                encodingPanel.add(encodingLabel);
		encodingPanel.add(encodingComboBox);
                mainPanel.add(encodingPanel);
		autoRefreshPanel.add(autoRefreshCheckBox, null);
		autoRefreshPanel.add(intervalField, null);
		autoRefreshPanel.add(secondsLabel, null);
		mainPanel.add(proxyPanel, null);
		proxyPanel.add(proxyCheckBox, null);
		proxyPanel.add(proxyHostField, null);
		proxyPanel.add(proxyPortField, null);
		proxyPanel.add(proxyPortLabel, null);
		proxyPanel.add(addressLabel, null);
                mainPanel.add(timeoutCheckBox, null);
		mainPanel.add(timeoutField, null);
		mainPanel.add(timeoutSecondsLabel, null);
                mainPanel.add(exportLocalCheckBox, null);
		mainPanel.add(serverPanel, null);
		getContentPane().add(mainPanel, null);


	}
        /**
         * Reads the live check box, so it is meaningful only while the component fields are still
         * set; clearFields nulls them on Cancel.
         */
        public boolean isAutoRefresh(){
            return autoRefreshCheckBox.isSelected();
        }

        /**
         * Falls back to 100 whenever parsing fails, for example for "", "1.5" or " 30" with a
         * leading space. This is separate from the 60 that loadSettings shows when nothing is
         * stored.
         */
        public int getInterval(){
            int i=100;
            try{
                i=Integer.parseInt(intervalField.getText());
            }catch(Throwable t){
                i=100;
            }
            return i;
        }

        /**
         * Returns the raw field text without trimming. An empty field yields "".
         */
        String proxyHost(){
            return proxyHostField.getText();
        }

        String proxyPort(){
            return proxyPortField.getText();
        }

        public boolean useSocketTimeout() {
          return timeoutCheckBox.isSelected();
        }

        /**
         * Returns 0 when the text is not an integer, for example "" or "abc". validateInput
         * rejects values of 0 or below only while the timeout box is checked.
         */
        public int getSocketTimeout() {
          int i = 0;
          try {
            i = Integer.parseInt(timeoutField.getText());
          }catch(Throwable t) {
            i = 0;
          }
          return i;
        }

	/**
	 * UiKit.loadOptions runs first so that the reads below see the stored values. Each boolean
	 * option counts as set only when its text equals "true" ignoring case: "TRUE" selects a box,
	 * while "yes" or a missing key clears it.
	 */
	private void loadSettings() {
		UiKit.loadOptions();

		hostField.setText(UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_NAME));
		servletPathField.setText(UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_SERVLETPATH));

		String portStr = UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_PORT);
		if (portStr == null || portStr.length() == 0) {
			portField.setText("8888");
		} else {
			portField.setText(portStr);
		}

		// A missing key gives null here, and setText(null) on a JTextField just clears the field.
		initialPathField.setText(UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_PATH));

                boolean isr;
                String ssl = UiKit.options.getProperty(UiKit.OPT_PROP_SOCKET_SSL);
                if (ssl != null && ssl.equalsIgnoreCase("true")) {
                    isr = true;
                }else{
                    isr=false;
                }
                sslCheckBox.setSelected(isr);

		boolean ar;
		String auto = UiKit.options.getProperty(UiKit.OPT_PROP_AUTOREFRESH);
		if (auto != null && auto.equalsIgnoreCase("true")) {
			ar = true;
		} else {
			ar = false;
		}
		autoRefreshCheckBox.setSelected(ar);

		String interval = UiKit.options.getProperty(UiKit.OPT_PROP_AUTOREFRESH_INTERVAL);
		if (interval == null || interval.length() == 0) {
			intervalField.setText("60");
		} else {
			intervalField.setText(interval);
		}
		// Only the enabled state is set here. Editability follows from the item event that
		// setSelected fires when the box changes state.
		intervalField.setEnabled(ar);

		boolean ut;
		String usepy = UiKit.options.getProperty(UiKit.OPT_PROP_USE_PROXY);
		if (usepy != null && usepy.equalsIgnoreCase("true")) {
			ut = true;
		} else {
			ut = false;
		}

                boolean ct;
		String usetimeout = UiKit.options.getProperty(UiKit.OPT_PROP_USE_TIMEOUT);
		if (usetimeout != null && usetimeout.equalsIgnoreCase("true")) {
			ct = true;
                }else{
                    ct = false;
                }

                boolean exp;
                String expstr = UiKit.options.getProperty(UiKit.OPT_PROP_EXPORT_LOCAL);
		if (expstr != null && expstr.equalsIgnoreCase("true")) {
			exp = true;
                }else{
                    exp = false;
                }
                exportLocalCheckBox.setSelected(exp);

		// The box is selected before the proxy text is filled in. Selecting it triggers
		// itemStateChanged, which makes both proxy fields editable.
		proxyCheckBox.setSelected(ut);
		proxyHostField.setEnabled(ut);
		proxyPortField.setEnabled(ut);

                proxyHostField.setText(UiKit.options.getProperty(UiKit.OPT_PROP_PROXY_HOST));
		proxyPortField.setText(UiKit.options.getProperty(UiKit.OPT_PROP_PROXY_PORT));

                // As with the proxy box, selecting this box fires itemStateChanged, which makes
                // timeoutField editable as well as enabled.
                timeoutCheckBox.setSelected(ct);
                timeoutField.setText(UiKit.options.getProperty(UiKit.OPT_PROP_SOCKET_TIMEOUT));
                timeoutField.setEnabled(ct);
	}

	/**
	 * Check boxes are stored as "true" or "false", and text fields are stored as typed. The
	 * encoding is stored as the selected combo item object. The proxy keys are compared against
	 * their previous values so the user can be told when any of them changed.
	 */
	private void saveSettings() {

		UiKit.options.put(UiKit.OPT_PROP_SERVER_NAME, hostField.getText());
		UiKit.options.put(UiKit.OPT_PROP_SERVER_SERVLETPATH, servletPathField.getText());
		UiKit.options.put(UiKit.OPT_PROP_SERVER_PORT, portField.getText());
		UiKit.options.put(UiKit.OPT_PROP_SERVER_PATH, initialPathField.getText());

		UiKit.options.put(UiKit.OPT_PROP_AUTOREFRESH, autoRefreshCheckBox.isSelected() ?
				"true" : "false");

		UiKit.options.put(UiKit.OPT_PROP_AUTOREFRESH_INTERVAL, intervalField.getText());
                UiKit.options.put(UiKit.OPT_PROP_USE_TIMEOUT, timeoutCheckBox.isSelected() ?
                                  "true" : "false");
                UiKit.options.put(UiKit.OPT_PROP_SOCKET_TIMEOUT, timeoutField.getText());
                UiKit.options.put(UiKit.OPT_PROP_EXPORT_LOCAL, exportLocalCheckBox.isSelected() ?
                                  "true" : "false");
		UiKit.options.put(UiKit.OPT_PROP_SOCKET_SSL, sslCheckBox.isSelected() ? "true":"false");
                UiKit.options.put(UiKit.OPT_PROP_URLENCODING, encodingComboBox.getSelectedItem());

                boolean bool_val=false;boolean bool_val1=false;
                // The old proxy values must be read before the puts below overwrite them. Reading
                // them afterwards would compare each new value with itself and never report a
                // change.
                String usepy=(String)UiKit.options.get(UiKit.OPT_PROP_USE_PROXY);
                String hostName=(String)UiKit.options.get(UiKit.OPT_PROP_PROXY_HOST);
                String portStr=(String)UiKit.options.get(UiKit.OPT_PROP_PROXY_PORT);


		UiKit.options.put(UiKit.OPT_PROP_USE_PROXY, proxyCheckBox.isSelected() ?
				"true" : "false");

                // The comparison goes through the equals helper, so null and "" count as the same
                // value, and case is ignored.
                bool_val = !equals(usepy,proxyCheckBox.isSelected() ? "true" : "false");

		UiKit.options.put(UiKit.OPT_PROP_PROXY_HOST, proxyHostField.getText());

                bool_val1 = !equals(proxyHostField.getText(),hostName);

                UiKit.options.put(UiKit.OPT_PROP_PROXY_PORT, proxyPortField.getText());

                // Port changes are OR'd into bool_val, and host changes live in bool_val1. For
                // example, a stored port of "8080" with "3128" in the field shows the message.
                bool_val |= !equals(proxyPortField.getText(),portStr);

                // notify the user when any proxy setting has changed
                if (bool_val ||bool_val1)
                    JOptionPane.showMessageDialog(this, JCliResource.getMessage(
                        "OptionsDlg.MSG1"), "Success", JOptionPane.
                        PLAIN_MESSAGE);


		// Called last, so the persisted store includes every put above, including the proxy keys.
		UiKit.saveOptions();

	}

        /**
         * Null and empty count as equal to each other; one blank value and one non-blank value are
         * unequal; otherwise case is ignored. For example, (null, "") is true, ("", "x") is false,
         * and ("Proxy", "proxy") is true.
         */
        private static boolean equals(String value1,String value2){
            if(((value1==null) || (value1.length()==0)) && ((value2==null) || (value2.length()==0))){
                return true;
            }else if((value1==null) || (value2==null) || (value1.length()==0) || (value2.length()==0)){
                return false;
            }else{
                return value1.equalsIgnoreCase(value2);
            }

        }
	/**
	 * The checks run in this order: interval, server address, proxy, then timeout. The first
	 * failure shows an error dialog and returns false, so later checks are not reached. The method
	 * returns true only when every applicable check passes.
	 */
	private boolean validateInput() {
		if (autoRefreshCheckBox.isSelected()) {
			String s = intervalField.getText();
			// An empty or non-numeric interval gives Error1, and zero or a negative number gives
			// Error2. parseInt does not trim, so " 30" fails with Error1.
			if (s.equals("")) {
				JOptionPane.showMessageDialog(this,
						JCliResource.getMessage("OptionsDlg.Error1"),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			try {
				int n = Integer.parseInt(s);
				if (n <= 0) {
					JOptionPane.showMessageDialog(this,
							JCliResource.getMessage("OptionsDlg.Error2"),
							"Error",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this,
						JCliResource.getMessage("OptionsDlg.Error1"),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		String host = hostField.getText();
		// A blank host skips the whole server block. In that case the port, both paths and SSL are
		// not checked, and setSSL is not called.
		if (host.trim().length() == 0) {

		} else {
			// The port is trimmed before parsing, so " 8080 " is accepted. Text that is not an
			// integer gives Error4.
			String port = portField.getText().trim();
			if (port.length() == 0) {
				JOptionPane.showMessageDialog(this,
						JCliResource.getMessage("OptionsDlg.Error3"),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			int n;
			try {
				n = Integer.parseInt(port);
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this,
						JCliResource.getMessage("OptionsDlg.Error4"),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			try {
				String servletPath = servletPathField.getText();
				String initialPath = initialPathField.getText();
				// The path is built from the trimmed servlet path, with one trailing slash
				// removed, and the initial path appended with a "/" added if it lacks one. For
				// example, "/jrserver/" and "reports" give "/jrserver/reports", and an empty
				// initial path gives "/jrserver/".
				String file = servletPath == null ? "" : servletPath.trim();
				if (file.endsWith("/"))
                                {
					file = file.substring(0, file.length() - 1);

                                }

                                if(initialPath != null) {
                                  if(!initialPath.startsWith("/")){
                                    file += "/" + initialPath.trim();
                                  }else{
                                    file += initialPath.trim();
                                  }
                                }
				String protocol = "http";
                                if(sslCheckBox.isSelected()){
                                    protocol="https";
                                }

				// This runs during validation, before the URL is built and whether or not later
				// checks pass. An unchecked SSL box makes no setSSL call here.
				if (protocol.equals("https")) {
					JRClient.setSSL(true);
				}
				// only checks that the address forms a valid URL
				URL url = new URL(protocol, host, n, file);
			} catch (MalformedURLException ex) {
				// A failure whose message is exactly "unknown protocol: https" returns false
				// without a dialog. Any other message is shown through Error5.
				if (!ex.getMessage().equals("unknown protocol: https"))
					JOptionPane.showMessageDialog(this,
							JCliResource.getMessage("OptionsDlg.Error5", ex.getMessage()),
							"Error",
							JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		if (proxyCheckBox.isSelected()) {
			String s1 = proxyHostField.getText();
			String s2 = proxyPortField.getText();
			// A blank host or port gives Error7. The port must then parse to a value from 1 to
			// 65535, or Error8 is shown. The port is not trimmed before parsing, so " 80" passes
			// the blank test but fails with Error8.
			if (s1.trim().length() == 0 || s2.trim().length() == 0) {
				JOptionPane.showMessageDialog(this,
						JCliResource.getMessage("OptionsDlg.Error7"),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}

			try {
				int n = Integer.parseInt(s2);
				if (n <= 0 || n >= 65536) {
					 JOptionPane.showMessageDialog(this,
							JCliResource.getMessage("OptionsDlg.Error8"),
							"Error",
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
			} catch (NumberFormatException ex) {
				 JOptionPane.showMessageDialog(this,
						JCliResource.getMessage("OptionsDlg.Error8"),
						"Error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

                // This follows the interval check's pattern: empty text gives Error9, and zero,
                // negative or unparsable text gives Error10.
                if (timeoutCheckBox.isSelected()) {
                    String s = timeoutField.getText();
                    if (s.equals("")) {
                        JOptionPane.showMessageDialog(this,
                                JCliResource.getMessage("OptionsDlg.Error9"),
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                    try {
                        int n = Integer.parseInt(s);
                        if (n <= 0) {
                            JOptionPane.showMessageDialog(this,
                                    JCliResource.getMessage("OptionsDlg.Error10"),
                                    "Error",
                                    JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                    }
                    catch (NumberFormatException ex) {
                        JOptionPane.showMessageDialog(this,
                                JCliResource.getMessage("OptionsDlg.Error10"),
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }

		return true;
	}

	/**
	 * Runs only on Cancel, just before dispose. Afterwards every getter and the item handler would
	 * dereference null, so callers must not query the dialog once it has been cancelled.
	 */
	private void clearFields() {
		mainPanel = null;
		serverPanel = null;
		homeBorder = null;
		hostLabel = null;
		portLabel = null;
		servletPathLabel = null;
		initialPathLabel = null;
		hostField = null;
		portField = null;
		servletPathField = null;
		initialPathField = null;
		sslCheckBox = null;
		autoRefreshPanel = null;
		autoRefreshBorder = null;
                spareBorder = null;
		autoRefreshCheckBox = null;
		intervalField = null;
		secondsLabel = null;
		proxyPanel = null;
		proxyBorder = null;
		proxyCheckBox = null;
		addressLabel = null;
		proxyHostField = null;
		proxyPortLabel = null;
		proxyPortField = null;
		timeoutCheckBox = null;
                timeoutField = null;
                timeoutSecondsLabel = null;
                exportLocalCheckBox = null;
		okButton = null;
		cancelButton = null;
		helpButton = null;
	}
        /**
         * Dispatches on the identity of the event source. It keeps enabled and editable together
         * for each dependent field, on both selection and deselection. setSelected calls in
         * loadSettings also reach this method whenever they change a box's state.
         */
        public void itemStateChanged(ItemEvent e){
            Object obj=e.getSource();
            if(obj==autoRefreshCheckBox){
                if(autoRefreshCheckBox.isSelected()){
                    intervalField.setEnabled(true);
                    intervalField.setEditable(true);
                }else{
                    intervalField.setEnabled(false);
                    intervalField.setEditable(false);
                }
            }else if(obj==proxyCheckBox){
                if(proxyCheckBox.isSelected()){
                    proxyHostField.setEnabled(true);
                    proxyPortField.setEnabled(true);
                    proxyHostField.setEditable(true);
                    proxyPortField.setEditable(true);
                }else{
                    proxyHostField.setEnabled(false);
                    proxyPortField.setEnabled(false);
                    proxyHostField.setEditable(false);
                    proxyPortField.setEditable(false);
                }
            }else if(obj==timeoutCheckBox){
                if(timeoutCheckBox.isSelected()){
                    timeoutField.setEnabled(true);
                    timeoutField.setEditable(true);
                }else{
                    timeoutField.setEnabled(false);
                    timeoutField.setEditable(false);
                }
            }


        }
}
