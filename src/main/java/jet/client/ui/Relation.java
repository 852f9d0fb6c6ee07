/*
 * Lets the user pick, for each of seven result formats, a local application with arguments and a
 * starting folder, or one server-side application that opens a result URL, and writes these
 * choices into UiKit.options. The constructor builds the components, loads the stored options into
 * per-format arrays and shows the modal dialog, so it returns only after the dialog is disposed;
 * doRun then reports whether OK saved. The local-panel fields show one format at a time.
 * selectedIndex names that format, and its text is copied back into commandParts and
 * initialFolders before another format is loaded or anything is validated. Stored commands are
 * split on load by parseCommand and rebuilt on save by buildCommand.
 */
package jet.client.ui;

import guitools.toolkit.JDebug;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;

import jet.JCliResource;
import jet.cs.ui.JRButton;
import jet.util.JHelp;

public class Relation extends JDialog {
	/**
	 * Position in this array is the format index used throughout the class. It lines up with
	 * formatIcons, the rows of commandParts, initialFolders, and the fixed option keys in
	 * saveOptions and loadOptions, from 0 for HTML to 6 for XML.
	 */
	private static final String[] formatNames = new String[]{"HTML", "PDF", "Text", "Excel", "PostScript", "RTF", "XML"};

	private static final Image triangleIcon = JCliResource.getImage("triangle");

	private static final Image[] formatIcons = new Image[]{JCliResource.getImage("html"), JCliResource.getImage("pdf")
			, JCliResource.getImage("txt"), JCliResource.getImage("excel")
			, JCliResource.getImage("ps"), JCliResource.getImage("rtf")
			, JCliResource.getImage("xml")};

	/**
	 * Format whose data the local-panel fields currently show; -1 means none, which keeps those
	 * fields and their buttons disabled.
	 */
	private int selectedIndex = -1;

	private JPanel localPanel = new JPanel();
	private JPanel remotePanel = new JPanel();

	private CustomJList formatList = new CustomJList();
	private JScrollPane formatScroll;

	private JLabel webAppLabel = new JLabel();

	private JLabel exampleLabel = new JLabel("Example: C:\\Program Files\\Internet Explorer\\IEXPLORE.EXE");
	private JTextField webAppField = new JTextField();
	private JRadioButton localRadio = new JRadioButton("View the results on local computer");
	private JRadioButton serverRadio = new JRadioButton("View the results on Server");

	private JRButton browseButton = new JRButton();
	private JRButton okButton = new JRButton();
	private JRButton cancelButton = new JRButton();
	private JRButton helpButton = new JRButton();

	private JLabel applicationLabel = new JLabel("Application:");
	private JLabel argumentsLabel = new JLabel("Arguments:");
	private JLabel initialFolderLabel = new JLabel("Initial Folder:");

	private JLabel hintLabel = new JLabel("Select a format within the left panel to activate buttons on the right.");
	private JLabel exampleAppLabel = new JLabel("Example of Application: C:\\Program Files\\Explorer\\IEXPLORE.EXE");
	private JLabel exampleFolderLabel = new JLabel("Example of Initial Folder: C:\\Workplace");

	private JTextField applicationField = new JTextField();
	private JTextField argumentsField = new JTextField();
	private JTextField initialFolderField = new JTextField();

	/**
	 * Per format, [0] is the application path and [1] its arguments, both kept trimmed and without
	 * surrounding quotes; filled by parseCommand and joined by buildCommand. Sized to match the
	 * seven formatNames.
	 */
	private String[][] commandParts = new String[7][2];
	/**
	 * Starting folder for each format, indexed the same way as commandParts.
	 */
	private String[] initialFolders = new String[7];

	private JRButton applicationBrowseButton = new JRButton();
	private JRButton argumentsButton = new JRButton();
	private JRButton initialFolderBrowseButton = new JRButton();

	/**
	 * Held as the string "true" or "false" because it is written straight into the options; set by
	 * loadOptions and by the two radio handlers.
	 */
	private String openInLocal = null;
	/**
	 * Becomes true only when OK passes validation and the options are saved; read by doRun.
	 */
	private boolean confirmed = false;

	/**
	 * Construct a Relation
	 */
	public Relation(Frame owner, String title, int selectedIndex, boolean modal) {
		super(owner, title, modal);
		// The dialog is modal and initialize ends with show, so this call does not return until OK
		// or Cancel disposes it. An exception during setup is only logged, which leaves confirmed
		// false.
		try {
			initialize();
			pack();
		} catch (Exception exception) {
			JDebug.WARNING(exception);
		}
	}

	/**
	 * Order matters: components are configured and disabled first, then loadOptions fills the
	 * arrays and picks the visible panel. show comes last because a modal show blocks until the
	 * dialog closes.
	 */
	private void initialize() throws Exception{
		setupComponents();
		updateFieldsEnabled();
		loadOptions();
		addComponents();
		show();
	}

	private void setupComponents() {
		// Null layout means every component relies on the absolute bounds set below; the dialog is
		// made non-resizable further down.
		getContentPane().setLayout(null);
		setSize(500, 309);
		localRadio.setBounds(new Rectangle(15, 5, 200, 20));
		serverRadio.setBounds(new Rectangle(220, 5, 220, 20));
		localRadio.addActionListener(new Relation_rbtninLocal_actionAdapter(this));
		serverRadio.addActionListener(new Relation_rbtninRemote_actionAdapter(this));
		// Both panels share the same bounds and border, and only one is visible at a time. The
		// radio handlers and loadOptions switch between them.
		localPanel.setBounds(10, 30, 480, 210);
		remotePanel.setBounds(10, 30, 480, 210);
		TitledBorder border = new TitledBorder("Setting");
		localPanel.setBorder(border);
		localPanel.setLayout(null);
		remotePanel.setBorder(border);
		remotePanel.setLayout(null);
		formatScroll = new JScrollPane(formatList);
		formatScroll.setBounds(new Rectangle(10, 20, 100, 145));
		applicationLabel.setBounds(new Rectangle(130, 20, 80, 25));
		argumentsLabel.setBounds(new Rectangle(130, 60, 80, 25));
		applicationBrowseButton.setText("...");
		// Style 1 is Font.BOLD.
		applicationBrowseButton.setFont(new Font("MS Sans Serif", 1, 13));
		applicationBrowseButton.setBounds(new Rectangle(440, 20, 25, 25));
		applicationBrowseButton.addActionListener(new Relation_btnOnClient_actionAdapter(this));
		argumentsButton.setIcon(new ImageIcon(triangleIcon));
		argumentsButton.setBounds(new Rectangle(440, 60, 25, 25));
		// This is a mouse listener, which gives onArgumentsClick the click position where the
		// popup menu opens.
		argumentsButton.addMouseListener(new Relation_btnArguments_actionAdapter(this));
		applicationField.setBounds(new Rectangle(190, 20, 240, 25));
		argumentsField.setBounds(new Rectangle(190, 60, 240, 25));
		initialFolderLabel.setBounds(new Rectangle(130, 100, 80, 25));
		hintLabel.setBounds(new Rectangle(130, 140, 380, 25));
		exampleAppLabel.setBounds(new Rectangle(130, 155, 380, 25));
		exampleFolderLabel.setBounds(new Rectangle(130, 170, 380, 25));
		initialFolderField.setBounds(new Rectangle(190, 100, 240, 25));
		initialFolderBrowseButton.setText("...");
		initialFolderBrowseButton.setFont(new Font("MS Sans Serif", 1, 13));
		initialFolderBrowseButton.setBounds(new Rectangle(440, 100, 25, 25));
		initialFolderBrowseButton.addActionListener(new Relation_btnInitFolder_actionAdapter(this));
		webAppLabel.setMaximumSize(new Dimension(50, 25));
		webAppLabel.setText("Application On Web:");
		webAppLabel.setBounds(new Rectangle(20, 30, 100, 25));
		exampleLabel.setBounds(new Rectangle(20, 80, 380, 25));
		webAppField.setEnabled(true);
		webAppField.setText("");
		webAppField.setBounds(new Rectangle(120, 30, 250, 25));
		browseButton.setText("Browse...");
		browseButton.addActionListener(new Relation_btnOnServer_actionAdapter(this));
		browseButton.setMargin(new Insets(0, 0, 0, 0));
		browseButton.setBounds(new Rectangle(380, 30, 70, 25));
		setModal(true);
		setResizable(false);
		setTitle("Application Association");
		// The group keeps the two radio buttons mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(localRadio);
		group.add(serverRadio);
		formatList.addListSelectionListener(new Relation_list_eventAdapter(this));
		okButton.setBounds(new Rectangle(90, 250, 70, 25));
		okButton.setMargin(new Insets(0, 0, 0, 0));
		okButton.setText("OK");
		okButton.setToolTipText("Save and Exit");
		okButton.addActionListener(new Relation_btnOK_actionAdapter(this));
		cancelButton.setBounds(new Rectangle(200, 250, 70, 25));
		cancelButton.setMargin(new Insets(0, 0, 0, 0));
		cancelButton.setText("Cancel");
		cancelButton.setToolTipText("Unsave and Exit");
		cancelButton.addActionListener(new Relation_btnExit_actionAdapter(this));
		helpButton.setBounds(new Rectangle(310, 250, 70, 25));
		helpButton.setMargin(new Insets(0, 0, 0, 0));
		helpButton.setText("Help");
		helpButton.setToolTipText("Help");
		helpButton.addActionListener(new Relation_btnHelp_actionAdapter(this));
	}

	private void addComponents() {
		getContentPane().add(localRadio, null);
		getContentPane().add(serverRadio, null);
		getContentPane().add(localPanel, null);
		getContentPane().add(remotePanel, null);
		localPanel.add(formatScroll, null);
		localPanel.add(applicationLabel, null);
		localPanel.add(applicationField, null);
		localPanel.add(applicationBrowseButton, null);
		localPanel.add(argumentsLabel, null);
		localPanel.add(argumentsField, null);
		localPanel.add(argumentsButton, null);
		localPanel.add(initialFolderLabel, null);
		localPanel.add(hintLabel, null);
		localPanel.add(exampleAppLabel, null);
		localPanel.add(exampleFolderLabel, null);
		localPanel.add(initialFolderField, null);
		localPanel.add(initialFolderBrowseButton, null);
		remotePanel.add(webAppLabel, null);
		remotePanel.add(exampleLabel, null);
		remotePanel.add(webAppField, null);
		remotePanel.add(browseButton, null);
		getContentPane().add(okButton, null);
		getContentPane().add(cancelButton, null);
		getContentPane().add(helpButton, null);
	}

	/**
	 * Records the choice for saveOptions and swaps the panels; the fields on the hidden panel keep
	 * their values.
	 */
	void onLocalSelected(ActionEvent event) {
		openInLocal = "true";
		localPanel.setVisible(true);
		remotePanel.setVisible(false);
	}

	void onRemoteSelected(ActionEvent event) {
		openInLocal = "false";
		localPanel.setVisible(false);
		remotePanel.setVisible(true);
	}

	/**
	 * Runs at start-up with selectedIndex -1, so nothing can be edited or browsed until a format
	 * is picked. The browse handlers depend on this because they index the arrays with
	 * selectedIndex.
	 */
	private void updateFieldsEnabled() {
		if (selectedIndex < 0) {
			applicationField.setEnabled(false);
			argumentsField.setEnabled(false);
			initialFolderField.setEnabled(false);
			applicationBrowseButton.setEnabled(false);
			argumentsButton.setEnabled(false);
			initialFolderBrowseButton.setEnabled(false);
		} else {
			applicationField.setEnabled(true);
			argumentsField.setEnabled(true);
			initialFolderField.setEnabled(true);
			applicationBrowseButton.setEnabled(true);
			argumentsButton.setEnabled(true);
			initialFolderBrowseButton.setEnabled(true);
		}
	}

	/**
	 * The coordinates are relative to argumentsButton, which is also the component the menu is
	 * shown on.
	 */
	void onArgumentsClick(MouseEvent e) {
		showArgumentsMenu(e.getX(), e.getY());
	}

	/**
	 * Reachable only when a format is selected, because the button is disabled at -1. On cancel
	 * the chooser returns the current field text, so the entry is left as it was.
	 */
	void onApplicationBrowse(ActionEvent e) {
		commandParts[selectedIndex][0] = chooseApplication();
		applicationField.setText(commandParts[selectedIndex][0]);
	}

	void onFormatSelected(ListSelectionEvent e) {
		updateFieldsEnabled();
		String clickedItem = "";
		// Copies the edited text into the outgoing format's slots before selectedIndex moves.
		// Doing this after the switch would write one format's text into another format's slots.
		if (selectedIndex > -1) {
			commandParts[selectedIndex][0] = applicationField.getText().trim();
			commandParts[selectedIndex][1] = argumentsField.getText().trim();
			initialFolders[selectedIndex] = initialFolderField.getText().trim();
	    }
		// selectedIndex changes on events flagged as adjusting and whenever the list selection
		// has moved. validateCommand fires one with true so that this branch loads the failing
		// format into the fields.
		if (e.getValueIsAdjusting() || formatList.getSelectedIndex() != selectedIndex) {
			selectedIndex = formatList.getSelectedIndex();
			updateFieldsEnabled();
			// A cleared selection (-1) leaves the old text visible but disabled. That text is not
			// copied anywhere later, because the copy step above is skipped at -1.
			if (selectedIndex >= 0) {
				applicationField.setText(commandParts[selectedIndex][0]);
				argumentsField.setText(commandParts[selectedIndex][1]);
				initialFolderField.setText(initialFolders[selectedIndex]);
			}
		}
	}

	/**
	 * Keeps the current text when the chooser is cancelled. The text is rewritten into its stored
	 * form only when OK runs normalizeWebCommand.
	 */
	void onWebAppBrowse(ActionEvent e) {
		webAppField.setText(chooseWebApplication());
	}

	/**
	 * validateAll must run first: it copies the visible fields into the arrays, fills in default
	 * arguments and rewrites the web field into the form that saveOptions stores. On failure the
	 * dialog stays open and shows the entry that failed.
	 */
	void onOk(ActionEvent e) {
		if (validateAll()) {
			saveOptions();
			confirmed = true;
			closeDialog();
		}
	}

	/**
	 * UiKit.options is not written, and doRun then returns false.
	 */
	void onCancel(ActionEvent e) {
		confirmed = false;
		closeDialog();
	}

	void onHelp(ActionEvent e) {
		JHelp.helpLink(30002);
	}

	private void closeDialog() {
		dispose();
	}

	/**
	 * Browse an application for this selected format.
	 */
	private String chooseApplication() {
		// This text is returned when the chooser is cancelled or yields no file, so callers can
		// assign the result directly.
		String applicationPath = applicationField.getText().trim();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (fileChooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION) {
			return applicationPath;
		}
		String fileName = null;
		if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().getPath() != null) {
			try {
				// The canonical form resolves relative parts of the path; if that lookup throws
				// IOException, the plain path is used instead.
				fileName = fileChooser.getSelectedFile().getCanonicalPath();
			} catch (IOException exception) {
				fileName = fileChooser.getSelectedFile().getPath();
			}
		}
		if (fileName != null) {
			return fileName.trim();
		}
		return applicationPath;
	}

	/**
	 * Browse an application for web browsing
	 */
	private String chooseWebApplication() {
		String webAppPath = webAppField.getText().trim();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (fileChooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION) {
			return webAppPath;
		}
		String fileName = null;
		// Uses the same fallback as chooseApplication: the canonical path, then the raw path, then
		// the field's current text.
		if (fileChooser.getSelectedFile() != null && fileChooser.getSelectedFile().getPath() != null) {
			try {
				fileName = fileChooser.getSelectedFile().getCanonicalPath();
			} catch (IOException exception) {
				fileName = fileChooser.getSelectedFile().getPath();
			}
		}
		if (fileName != null) {
			return fileName.trim();
		}
		return webAppPath;
	}

	/**
	 * Get a initial folder for the selected format.
	 */
	private String chooseInitialFolder() {
		String initialFolder = initialFolderField.getText().trim();
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fileChooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION) {
			return initialFolder;
		}
		String directoryPath = null;
		// isDirectory is false for a path that does not exist. In that case null is returned
		// rather than the field's text.
		if (fileChooser.getSelectedFile().isDirectory()) {
			try {
				directoryPath = fileChooser.getSelectedFile().getCanonicalPath();
			} catch (IOException exception) {
				directoryPath = fileChooser.getSelectedFile().getPath();
			}
		}
		return directoryPath;
	}

	/**
	 * Inverse of parseCommand. An application path with a space after its first character is
	 * wrapped in quotes, so C:\Program Files\x.exe with ${FilePath} gives "C:\Program Files\x.exe"
	 * ${FilePath}. notepad with empty arguments gives notepad, because the trailing space is
	 * trimmed, and both parts empty give an empty string.
	 */
	private String buildCommand(int i){
  	StringBuffer buffer = new StringBuffer();
  	if (commandParts[i][0].indexOf(" ") > 0) {
  		buffer.append("\"").append(commandParts[i][0]).append("\" ").append(commandParts[i][1]);
  	} else {
  		buffer.append(commandParts[i][0]).append(" ").append(commandParts[i][1]);
  	}
  	return buffer.toString().trim();
  }

	/**
	 * Relies on validateAll having run, which leaves the arrays current and the web field
	 * normalised. Each group of seven keys follows the formatNames order, and the method ends by
	 * calling UiKit.saveOptions.
	 */
	private void saveOptions() {
		UiKit.options.put(UiKit.OPT_PROP_OPEN_HTML_IN_LOCAL, openInLocal);
		UiKit.options.put(UiKit.OPT_PROP_HTML_FILE, buildCommand(0));
		UiKit.options.put(UiKit.OPT_PROP_PDF_FILE, buildCommand(1));
		UiKit.options.put(UiKit.OPT_PROP_TEXT_FILE, buildCommand(2));
		UiKit.options.put(UiKit.OPT_PROP_EXCEL_FILE, buildCommand(3));
		UiKit.options.put(UiKit.OPT_PROP_PS_FILE, buildCommand(4));
		UiKit.options.put(UiKit.OPT_PROP_RTF_FILE, buildCommand(5));
		UiKit.options.put(UiKit.OPT_PROP_XML_FILE, buildCommand(6));
		UiKit.options.put(UiKit.OPT_PROP_HTML_INIT_FOLDER, initialFolders[0]);
		UiKit.options.put(UiKit.OPT_PROP_PDF_INIT_FOLDER, initialFolders[1]);
		UiKit.options.put(UiKit.OPT_PROP_TEXT_INIT_FOLDER, initialFolders[2]);
		UiKit.options.put(UiKit.OPT_PROP_EXCEL_INIT_FOLDER, initialFolders[3]);
		UiKit.options.put(UiKit.OPT_PROP_PS_INIT_FOLDER, initialFolders[4]);
		UiKit.options.put(UiKit.OPT_PROP_RTF_INIT_FOLDER, initialFolders[5]);
		UiKit.options.put(UiKit.OPT_PROP_XML_INIT_FOLDER, initialFolders[6]);
		UiKit.options.put(UiKit.OPT_PROP_VIEW_ON_SERVER, webAppField.getText());
		UiKit.saveOptions();
	}

	private void loadOptions() {
		UiKit.loadOptions();
		boolean localSelected = true;
		String value = UiKit.options.getProperty(UiKit.OPT_PROP_OPEN_HTML_IN_LOCAL);
		// A missing value or "true" selects the local panel; any other value selects the server
		// panel.
		if (value == null || value.equalsIgnoreCase("true")) {
			openInLocal = "true";
			localSelected = true;
		} else{
			openInLocal = "false";
			localSelected = false;
		}
		if (localSelected) {
			localPanel.setVisible(true);
			remotePanel.setVisible(false);
		} else{
			localPanel.setVisible(false);
			remotePanel.setVisible(true);
		}
		localRadio.setSelected(localSelected);
		serverRadio.setSelected(!localSelected);
		// parseCommand splits each stored command into application and arguments. Missing keys
		// become empty strings here and through trimOrEmpty, so right after loading neither array
		// holds null.
		parseCommand(0, UiKit.options.getProperty(UiKit.OPT_PROP_HTML_FILE));
		parseCommand(1, UiKit.options.getProperty(UiKit.OPT_PROP_PDF_FILE));
		parseCommand(2, UiKit.options.getProperty(UiKit.OPT_PROP_TEXT_FILE));
		parseCommand(3, UiKit.options.getProperty(UiKit.OPT_PROP_EXCEL_FILE));
		parseCommand(4, UiKit.options.getProperty(UiKit.OPT_PROP_PS_FILE));
		parseCommand(5, UiKit.options.getProperty(UiKit.OPT_PROP_RTF_FILE));
		parseCommand(6, UiKit.options.getProperty(UiKit.OPT_PROP_XML_FILE));
		initialFolders[0] = trimOrEmpty(UiKit.options.getProperty(UiKit.OPT_PROP_HTML_INIT_FOLDER));
		initialFolders[1] = trimOrEmpty(UiKit.options.getProperty(UiKit.OPT_PROP_PDF_INIT_FOLDER));
		initialFolders[2] = trimOrEmpty(UiKit.options.getProperty(UiKit.OPT_PROP_TEXT_INIT_FOLDER));
		initialFolders[3] = trimOrEmpty(UiKit.options.getProperty(UiKit.OPT_PROP_EXCEL_INIT_FOLDER));
		initialFolders[4] = trimOrEmpty(UiKit.options.getProperty(UiKit.OPT_PROP_PS_INIT_FOLDER));
		initialFolders[5] = trimOrEmpty(UiKit.options.getProperty(UiKit.OPT_PROP_RTF_INIT_FOLDER));
		initialFolders[6] = trimOrEmpty(UiKit.options.getProperty(UiKit.OPT_PROP_XML_INIT_FOLDER));
		String webAppPath = trimOrEmpty(UiKit.options.getProperty(UiKit.OPT_PROP_VIEW_ON_SERVER));
		// Reduces the stored server command to the bare application path for display. For example,
		// "C:\Program Files\b.exe" ${ResultURL} is first cut before the placeholder; that match is
		// case-sensitive and applies only when the placeholder is not at position 0. The text
		// between the quotes is then taken, giving C:\Program Files\b.exe.
		int index = webAppPath.indexOf("${ResultURL}");
		if (index > 0) {
			webAppPath = webAppPath.substring(0, index);
		}
		if (webAppPath.startsWith("\"")) {
			index = webAppPath.indexOf("\"", 1);
			// An unclosed quote takes everything after it.
			if (index < 0) {
				index = webAppPath.length();
			}
			webAppPath = webAppPath.substring(1, index);
		}
		webAppField.setText(webAppPath.trim());
		// The list is filled last. No format is selected yet, so the fields stay disabled.
		setupFormatList();
	}

	/**
	 * Splits a stored command into commandParts[i]. A leading quote makes the application run to
	 * the next quote; otherwise it runs to the first space, and everything after that one
	 * character is the arguments. For example, notepad ${FilePath} gives notepad and ${FilePath}.
	 */
	private void parseCommand(int i, String input) {
		if (input == null || input.trim().length() == 0) {
			commandParts[i][0] = "";
			commandParts[i][1] = "";
			return;
		}
  	input = input.trim();
  	int start = 0;
  	int index = 0;
  	if (input.startsWith("\"")) {
  		start = 1;
  		index = input.indexOf("\"", start);
  	} else {
  		index = input.indexOf(" ");
  	}
  	// Covers text with no space and a quote that is never closed, where index -1 is below start.
  	// The text after start becomes the application and the arguments are empty.
  	if (index < start) {
  		int length = input.length();
  		commandParts[i][0] = input.substring(start, length).trim();
  		commandParts[i][1] = "";
  	} else {
  		commandParts[i][0] = input.substring(start, index).trim();
  		commandParts[i][1] = input.substring(index + 1).trim();
  	}
	}

	private String trimOrEmpty(String input){
  	if (input == null) {
  		return "";
  	}
  	return input.trim();
  }

	private void setupFormatList() {
		NameAndPictureListModel model = new NameAndPictureListModel(formatNames, formatIcons);
		NameAndPictureListCellRenderer renderer = new NameAndPictureListCellRenderer();
		// Single selection keeps at most one format bound to the fields at a time.
		formatList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		formatList.setModel(model);
		formatList.setCellRenderer(renderer);
	}

	/**
	 * Arguments without an application fail, and so do arguments lacking ${FilePath}, which is
	 * matched case-insensitively. An application with no arguments passes and gets ${FilePath} as
	 * its arguments, and a format with both parts empty passes untouched.
	 */
	private boolean validateCommand(int i){
  	String application = commandParts[i][0];
  	String arguments = commandParts[i][1];
  	if (arguments.length() > 0) {
  		if (application.length() == 0) {
  			showError("You haven't explicitly provided an application associated with the '" + formatNames[i] + "' format for processing the specified arguments.");
        // On failure the local panel is shown and format i is selected, so the fields move to the
        // failing entry after the text for the previously shown format has been copied back.
        localRadio.doClick();
        formatList.setSelectedIndex(i);
        formatList.fireSelectionValueChanged(selectedIndex, i, true);
        applicationField.requestFocus();
        return false;
  		}
  		int index = arguments.toLowerCase().indexOf("${FilePath}".toLowerCase());
  		if (index < 0) {
  			showError("You have explicitly specified the arguments for '" + formatNames[i] + "' format, but without including the required ${FilePath}.");
        localRadio.doClick();
        formatList.setSelectedIndex(i);
        formatList.fireSelectionValueChanged(selectedIndex, i, true);
        argumentsField.requestFocus();
        return false;
  		}
  	} else {
  		if (application.length() > 0) {
  			// Default when only the application is given, so buildCommand later produces, for
  			// example, notepad ${FilePath}.
  			commandParts[i][1] = "${FilePath}";
  		}
  	}
  	return true;
  }

	private void showError(String errorMessage) {
		JOptionPane.showMessageDialog(this, errorMessage, "Command Format Error", JOptionPane.ERROR_MESSAGE);
	}

	private boolean validateAll(){
  	// Copies the visible fields first; the other formats were copied when the selection last moved
  	// away from them.
  	if (selectedIndex > -1) {
  		commandParts[selectedIndex][0] = applicationField.getText().trim();
  		commandParts[selectedIndex][1] = argumentsField.getText().trim();
  		initialFolders[selectedIndex] = initialFolderField.getText().trim();
  	}
  	// Formats are checked in index order and the first failure stops the check, so only one error
  	// appears per OK click. The server command is checked only after all seven formats pass.
  	if (!validateCommand(0)) {
  		return false;
  	}
  	if (!validateCommand(1)) {
  		return false;
  	}
  	if (!validateCommand(2)) {
  		return false;
  	}
  	if (!validateCommand(3)) {
  		return false;
  	}
  	if (!validateCommand(4)) {
  		return false;
  	}
  	if (!validateCommand(5)) {
  		return false;
  	}
  	if (!validateCommand(6)) {
  		return false;
  	}
  	// normalizeWebCommand also rewrites the field text, which saveOptions later stores. On failure
  	// the server panel is shown with the field focused.
  	boolean isWebOK = normalizeWebCommand(webAppField.getText().trim());
  	if (!isWebOK) {
  		serverRadio.doClick();
  		webAppField.requestFocus();
  	}
  	return isWebOK;
  }

	/**
	 * Turns the field text into the stored server command: the application, quoted if it has a
	 * space after its first character, followed by ${ResultURL}. Without the placeholder it is
	 * appended, so C:\Program Files\b.exe becomes "C:\Program Files\b.exe" ${ResultURL}. With the
	 * placeholder, the text before it becomes the application, the placeholder in any letter case
	 * is replaced by ${ResultURL}, and anything after it is dropped. Empty text stays empty and
	 * passes.
	 */
	private boolean normalizeWebCommand(String command) {
		int index = 0;
		int space = 0;
		if (command.length() > 0) {
			index = command.toLowerCase().indexOf("${ResultURL}".toLowerCase());
			space = command.indexOf(" ");
			if (index < 0) {
				if (space > 0) {
					command = "\"" + command + "\" ${ResultURL}";
				} else {
					command += " ${ResultURL}";
				}
			} else {
				// Fails when no space comes before the placeholder, as in ${ResultURL} alone or
				// b.exe${ResultURL}.
				if (space < 0 || space > index) {
					showError("You haven't explicitly provided an application to process the ${ResultURL} on Server.");
					return false;
				}
				String application = command.substring(0, index).trim();
				if (application.indexOf(" ") > 0) {
					command = "\"" + application + "\" ${ResultURL}";
				} else {
					command = application + " ${ResultURL}";
				}
			}
		}
		webAppField.setText(command);
		return true;
	}

	/**
	 * A new menu is built on each click, and each item's listener adapter is paired with the
	 * placeholder text that item stands for. The menu opens at the click point on argumentsButton.
	 */
	private void showArgumentsMenu(int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem filePathItem = new JMenuItem("File Path");
		JMenuItem fileDirItem = new JMenuItem("File Directory");
		JMenuItem fileNameItem = new JMenuItem("File Name");
		JMenuItem fileExtensionItem = new JMenuItem("File Extension");
		JMenuItem curDirItem = new JMenuItem("Current Directory");
		JMenuItem resourcePathItem = new JMenuItem("Resource Path");
		JMenuItem versionNumberItem = new JMenuItem("Version Number");
		menu.add(filePathItem);
		menu.add(fileDirItem);
		menu.add(fileNameItem);
		menu.add(fileExtensionItem);
		menu.add(curDirItem);
		menu.addSeparator();
		menu.add(resourcePathItem);
		menu.add(versionNumberItem);
		filePathItem.addActionListener(new Version_itemMenu_actionAdapter(this, "${FilePath}"));
		fileDirItem.addActionListener(new Version_itemMenu_actionAdapter(this, "${FileDir}"));
		fileNameItem.addActionListener(new Version_itemMenu_actionAdapter(this, "${FileName}"));
		fileExtensionItem.addActionListener(new Version_itemMenu_actionAdapter(this, "${FileExtension}"));
		curDirItem.addActionListener(new Version_itemMenu_actionAdapter(this, "${CurrentDir}"));
		resourcePathItem.addActionListener(new Version_itemMenu_actionAdapter(this, "${ResourcePath}"));
		versionNumberItem.addActionListener(new Version_itemMenu_actionAdapter(this, "${VersionNumber}"));
		menu.show(argumentsButton, x, y);
	}

	/**
	 * Replaces the selection, or inserts at the caret, with the placeholder, separated by single
	 * spaces. Offsets come from the untrimmed text, which is used as-is and clamped to its length. For
	 * example, a b with the caret after a gives a ${FilePath} b; with the caret at the end it
	 * gives a b ${FilePath}. An empty field gives a leading space, which validateAll later trims.
	 */
	public void itemFilePath_actionPerformed(ActionEvent e, String varibale) {
		String arguments = argumentsField.getText();
		int length = arguments.length();
		int selectionStart = argumentsField.getSelectionStart();
		int selectionEnd = argumentsField.getSelectionEnd();
		// A backward selection is swapped so that start never comes after end.
		if (selectionStart > selectionEnd) {
			int temp = selectionStart;
			selectionStart = selectionEnd;
			selectionEnd = temp;
		}
		if (selectionEnd == -1) {
			selectionStart = length;
			selectionEnd = selectionStart;
		}
		if (selectionStart > length) {
			selectionStart = length;
			selectionEnd = selectionStart;
		} else if (selectionEnd > length) {
			selectionEnd = length;
		}
		String result = null;
		// When the selection reaches the end, nothing follows the placeholder, so no trailing
		// space is added.
		if (selectionEnd == length) {
			result = arguments.substring(0, selectionStart).trim() + " " + varibale;
		} else {
			result = arguments.substring(0, selectionStart).trim() + " " + varibale + " "
					+ arguments.substring(selectionEnd).trim();
		}
		argumentsField.setText(result);
	}

	public void btnInitFolder_actionPerformed(ActionEvent e) {
		// Reachable only with a format selected, because the button is disabled at -1. The chooser
		// result replaces both the stored folder and the field text.
		initialFolders[selectedIndex] = chooseInitialFolder();
		initialFolderField.setText(initialFolders[selectedIndex]);
	}

	public boolean doRun() {
	  // True only after OK saved the options, and false after Cancel, a closed window or a setup
	  // failure. This modal dialog's constructor returns only after it closes, so the value can be
	  // read as soon as the constructor returns.
	  return confirmed;
  }
}
