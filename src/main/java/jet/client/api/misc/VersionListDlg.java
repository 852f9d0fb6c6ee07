/*
 * Shows a dialog that lists the stored result versions of one report on a report server. From it
 * the user can view, delete, schedule or rerun the report, see a version's parameter values, and
 * set how many versions the server keeps. The constructor builds every control with absolute
 * bounds. initControls then wires the listeners and pulls languages, the version limit and style
 * groups from JRClient, and calls refresh last to reload the version list. The list model and the
 * versionRecords vector are kept parallel, so a list index picks the matching VersionRecord in
 * getResult, getVerId and the button handlers. The dialog acts as its own action, item and window
 * listener and its own sort comparator, and it disables the parent frame on open and enables it
 * again in doClose.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jet.JCliResource;
import jet.ReportEnv;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.VersionRecord;
import jet.client.api.gui.JRClientGUI;
import jet.client.api.gui.ScheduledDlg;
import jet.cs.CSUtil;
import jet.cs.ParamCanceledException;
import jet.cs.RptSheet;
import jet.cs.ui.JRButton;
import jet.util.EncodingSupport;
import jet.util.JHelp;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * The sort callbacks order VersionRecords by created time for MiniSort, and the window callbacks
 * tie the parent frame's enabled state to this dialog's lifetime.
 */
public class VersionListDlg extends JDialog implements ItemListener, ActionListener, SortCompareInterface, WindowListener {

	JLabel reportLabel = null;

	JTextField reportField = null;

	JLabel returnVersionLabel = null;

	JList versionList = null;

	JRButton runButton = null;

	JRButton scheduleButton = null;

	JRButton paramsButton = null;

	JRButton okButton = null;

	JRButton cancelButton = null;
	
	JRButton helpButton = null;
	
	JRButton deleteButton = null;

	JRButton refreshButton = null;

	JLabel versionAmountLabel = null;

	JRButton applyButton = null;

	private ButtonGroup useGroup = null;

	JCheckBox styleGroupCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_223"), false);

	JComboBox styleGroupCombo = new JComboBox();

	JCheckBox taskListenerCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_172") + ":", false);

	JTextField taskListenerField = new JTextField();

	private JRadioButton defaultUserRadio;
	private JRadioButton customUserRadio;

	JLabel languageLabel = null;

	JLabel regionLabel = null;

	JLabel encodingLabel = null;

	JComboBox languageCombo;

	JComboBox countryCombo;

	JComboBox encodingCombo;

	JTextField dbUserField = null;

	JPasswordField dbPasswordField = null;

	JLabel dbPasswordLabel = null;
	
	JPanel contentPanel = new JPanel();

	JTable dlgTable = new JTable();
	
	JTextField versionAmountField = new JTextField();
	
	DefaultListModel versionListModel = null;
	
	JLabel catalogLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labCat"));
	JComboBox catalogCombo;
	/**
	 * Holds the catalog paths offered in catalogCombo; loadCatalogNames replaces it while the
	 * dialog is built.
	 */
	private Vector catalogNames = new Vector();
	JLabel reportVersionLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labRepVersion"));
	JLabel catalogVersionLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labCatVersion"));
	JComboBox reportVersionCombo;
	JComboBox catalogVersionCombo;
	/**
	 * Server-side path of the report, sent as jrs.path or jrs.report in most requests and appended
	 * to reportUrl when viewing.
	 */
	String reportPath;
	/**
	 * Version numbers in the same order as the display strings in reportVersionCombo, so a combo
	 * index reads its number here; filled by loadReportVersions.
	 */
	Vector reportVersionNumbers = new Vector();
	/**
	 * Same pairing as reportVersionNumbers, for catalogVersionCombo and loadCatalogVersions.
	 */
	Vector catalogVersionNumbers = new Vector();

	/**
	 * Last version limit read from the server, stored as a non-negative magnitude; the apply
	 * handler sends a new limit only when the typed value differs from it.
	 */
	private int versionAmount = 0;

	// sort by time
	Vector versionRecords = null;
	/**
	 * Base server URL of the report; combined with reportPath for viewing and split by
	 * getReportParts.
	 */
	String reportUrl = null;
	Frame parentFrame = null;
	
	/**
	 * Identifies the chosen version across reloads, so refresh can find the same record again even
	 * when its position has changed.
	 */
	String selectedVersionId = null;
	/**
	 * Index into both versionList and versionRecords; -1 means no row is selected.
	 */
	int selectedIndex = -1;
	/**
	 * Set when a version is sent to the viewer and read through isOk; viewNew is set when run is
	 * pressed and read through isViewNew.
	 */
	boolean okClicked = false;
	boolean viewNew = false;
	
	/**
	 * True when JRClient.hasPageSecurity reports page security for this report; it blocks OK and
	 * run.
	 */
	boolean resultLocked = false;
	
	/**
	 * Parameter values supplied through setParameters, copied into run and schedule requests when
	 * non-null.
	 */
	private Hashtable reportParameters = null;

	/**
	 * Language codes in the order they were added to languageCombo.
	 */
	private String[] languageGroupNames;

	/**
	 * Row i lists the country codes for languageGroupNames[i], so languageCombo's index selects
	 * the row that fills countryCombo; an empty string stands for a language with no country.
	 */
	private String[][] languageCountries;

	/**
	 * When non-null, this is the only catalog offered and loadCatalogNames reads no file.
	 */
	private String catalogPath = null;

	/**
	 * Delegates with a null title, so buildDialog takes the title from the report URL.
	 */
	public VersionListDlg(Frame parent, String reportUrl, String rptPath, String catPath) throws IOException, JRResponseException {
		this(parent, reportUrl, rptPath, catPath, null, true);
	}

	/**
	 * Field initializers have already run when buildDialog is called after super, so the vectors
	 * and controls created at their declarations exist by then.
	 */
	public VersionListDlg(Frame parent, String reportUrl, String rptPath, String catPath, String title, boolean dummy) {
		super(parent);
		buildDialog(parent, reportUrl, rptPath, catPath, title, dummy);
		initControls();
	}

	/**
	 * catalogPath must be stored before loadCatalogNames runs, because that method returns it
	 * directly when it is set instead of reading the folder file.
	 */
	private void buildDialog(Frame parent, String reportUrl, String rptPath, String catPath, String title, boolean dummy) {
		this.reportUrl = reportUrl;
		parentFrame = parent;
		reportPath = rptPath;
		catalogPath = catPath;
		setBounds(150,20,490,600);
		setResizable(false);
		// With null layouts every control is placed only by the bounds set below; a control added
		// without bounds would have zero size.
		getContentPane().setLayout(null);
		contentPanel.setLayout(null);
		contentPanel.setDoubleBuffered(true);
		contentPanel.setBounds(new Rectangle(2,3,475, 671));
		catalogLabel.setBounds(18,6,46,20);
		catalogNames = loadCatalogNames();
		catalogCombo = new JComboBox(catalogNames);
		catalogCombo.setBounds(60,6,282,20);
		reportLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labRpt"));
		reportLabel.setBounds(new Rectangle(18, 36, 43, 23));
		reportField = new JTextField(rptPath);
		reportField.setEnabled(false);
		reportField.setBounds(new Rectangle(60, 39, 282, 18));
		versionAmountLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labVersionAmount"));
		versionAmountLabel.setBounds(new Rectangle(18, 68, 106, 23));
		versionAmountField.setBounds(new Rectangle(125,68,130,20));
		versionAmountField.setText("0");
		returnVersionLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labRetVer"));
		// These two calls also fill reportVersionNumbers and catalogVersionNumbers, which stay
		// aligned with the combos built from the returned vectors.
		Vector reportVersionVector = loadReportVersions(reportUrl, rptPath);
		Vector catalogVersionVector = loadCatalogVersions(reportUrl, catPath);
		reportVersionCombo = new JComboBox(reportVersionVector);
		catalogVersionCombo = new JComboBox(catalogVersionVector);
		reportVersionLabel.setBounds(18, 93, 80, 22);
		catalogVersionLabel.setBounds(18, 116, 80, 22);
		reportVersionCombo.setBounds(125, 93, 212, 20);
		catalogVersionCombo.setBounds(125, 118, 212, 20);
		returnVersionLabel.setBounds(new Rectangle(19, 140, 76, 22));
		runButton = new JRButton(JCliResource.getDlgText("VersionListDlg", "btnRun"));
		scheduleButton = new JRButton(JCliResource.getDlgText("VersionListDlg", "btnSchd"));
		paramsButton = new JRButton(JCliResource.getDlgText("VersionListDlg", "btnParam"));
		okButton = new JRButton(JCliResource.getDlgText("VersionListDlg", "btnOk"));
		cancelButton = new JRButton(JCliResource.getDlgText("Public", "cancel"));
		helpButton = new JRButton(JCliResource.getDlgText("Public", "help"));
		deleteButton = new JRButton(JCliResource.getDlgText("Public", "delete"));
		refreshButton = new JRButton(JCliResource.getDlgText("Public", "refresh"));
		applyButton = new JRButton(JCliResource.getDlgText("Public", "apply"));
		styleGroupCheck.setBounds(17, 330, 130, 20);
		styleGroupCombo.setBounds(208, 330, 125, 20);
		taskListenerCheck.setBounds(17, 360, 180, 20);
		taskListenerCheck.setSelected(false);
		taskListenerField.setBounds(208, 360, 125, 20);
		taskListenerField.setEnabled(false);

		languageLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labLang"));
		languageLabel.setEnabled(true);
		languageLabel.setRequestFocusEnabled(true);
		languageLabel.setBounds(new Rectangle(16, 390, 88, 20));

		languageCombo = new JComboBox();
		languageCombo.setEnabled(false);
		languageCombo.setBounds(new Rectangle(100, 390, 235, 17));
		regionLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labRegion"));
		regionLabel.setEnabled(true);
		regionLabel.setBounds(new Rectangle(17, 420, 42, 20));
		countryCombo = new JComboBox();
		countryCombo.setEnabled(false);
		countryCombo.setBounds(new Rectangle(100, 420, 235, 17));

		encodingLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labEnc"));
		encodingLabel.setBounds(new Rectangle(17, 450, 54, 24));

		String[] s = EncodingSupport.getSupportedEncodingDescriptions();
		encodingCombo = new JComboBox(s);
		encodingCombo.addActionListener(this);
		encodingCombo.setBounds(new Rectangle(100, 450, 235, 17));

		defaultUserRadio = new JRadioButton(JCliResource.getDlgText("VersionListDlg", "defUseButton"));
		defaultUserRadio.setBounds(new Rectangle(14, 480, 330, 23));
		defaultUserRadio.setSelected(true);

		// While the default database user is selected, the user and password fields stay
		// read-only; they become editable once the custom radio takes the selection. The state is
		// re-derived from isSelected on every change event rather than toggled, so repeated events
		// leave it consistent.
		defaultUserRadio.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (!defaultUserRadio.isSelected()) {
					dbUserField.setEditable(true);
					dbPasswordField.setEditable(true);
					dbPasswordField.enableInputMethods(true);
				} else {
					dbUserField.setEditable(false);
					dbPasswordField.setEditable(false);
					dbPasswordField.enableInputMethods(false);
				}
			}
		});

		customUserRadio = new JRadioButton(JCliResource.getDlgText("VersionListDlg", "useButton"));
		customUserRadio.setBounds(new Rectangle(14, 510, 110, 27));

		useGroup = new ButtonGroup();
		useGroup.add(defaultUserRadio);
		useGroup.add(customUserRadio);
		dbPasswordLabel = new JLabel(JCliResource.getDlgText("VersionListDlg", "labDBPswd"));
		dbPasswordLabel.setBounds(new Rectangle(196, 510, 58, 27));

		dbUserField = new JTextField();
		dbUserField.setBounds(new Rectangle(124, 515, 68, 17));
		dbUserField.setEnabled(true);
		dbUserField.setDoubleBuffered(true);
		dbUserField.setEditable(false);
		dbUserField.setText("");
		dbUserField.setColumns(0);

		dbPasswordField = new JPasswordField();
		dbPasswordField.setEditable(false);
		dbPasswordField.setBounds(new Rectangle(258, 515, 78, 17));

		applyButton.setBounds(new Rectangle(264, 66, 70, 15));
		refreshButton.setBounds(new Rectangle(372, 27, 90, 25));
		scheduleButton.setBounds(new Rectangle(373,81,90,25));
		runButton.setBounds(new Rectangle(373,138,90,25));
		okButton.setBounds(new Rectangle(373,191,90,25));
		// OK, parameters and delete start disabled. refresh enables OK and delete once at least
		// one version exists, and enables parameters only when the selected record names a
		// non-blank parameter file.
		okButton.setEnabled(false);
		paramsButton.setBounds(new Rectangle(373,245,90,25));
		paramsButton.setEnabled(false);
		deleteButton.setBounds(new Rectangle(373,307,90,25));
		deleteButton.setEnabled(false);
		cancelButton.setBounds(new Rectangle(373,368,90,25));
		helpButton.setBounds(new Rectangle(373, 428, 90, 25));

		getContentPane().add(contentPanel, null);
		contentPanel.add(reportLabel, null);
		contentPanel.add(versionAmountLabel, null);
		contentPanel.add(returnVersionLabel, null);
		contentPanel.add(applyButton, null);

		// createVersionListModel reads the versionRecords field, so this assignment must come
		// first.
		versionRecords = loadResultVersions();
		versionListModel = createVersionListModel(versionRecords);
		versionList = new JList(versionListModel);
		versionList.setVisible(true);
		versionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// No selection listener exists yet, so selecting the first row here does not set
		// selectedIndex; initControls adds the listener and refresh sets the index.
		versionList.setSelectedIndex(0);
		JScrollPane jsp=new JScrollPane(versionList);
		jsp.setBounds(new Rectangle(17,163,319,164));
		contentPanel.add(jsp,null);

		contentPanel.add(catalogLabel, null);
		contentPanel.add(catalogCombo, null);

		contentPanel.add(reportVersionLabel, null);
		contentPanel.add(catalogVersionLabel, null);
		contentPanel.add(reportVersionCombo, null);
		contentPanel.add(catalogVersionCombo, null);

		contentPanel.add(versionAmountField, null);
		contentPanel.add(reportField, null);
		contentPanel.add(refreshButton, null);
		contentPanel.add(styleGroupCheck, null);
		contentPanel.add(styleGroupCombo, null);
		contentPanel.add(taskListenerCheck, null);
		contentPanel.add(taskListenerField, null);

		contentPanel.add(regionLabel, null);
		contentPanel.add(countryCombo, null);
		contentPanel.add(languageLabel, null); 
		contentPanel.add(languageCombo, null); 
		contentPanel.add(encodingLabel, null);
		contentPanel.add(encodingCombo, null);
		contentPanel.add(dbPasswordLabel, null);

		contentPanel.add(defaultUserRadio, null);
		contentPanel.add(customUserRadio, null);
		contentPanel.add(dbUserField, null);
		contentPanel.add(dbPasswordField, null);

		contentPanel.add(scheduleButton, null);
		contentPanel.add(runButton, null);		
		contentPanel.add(okButton, null);
		contentPanel.add(paramsButton, null);
		contentPanel.add(helpButton, null);
		contentPanel.add(cancelButton, null);
		contentPanel.add(deleteButton, null);
		
		// Without an explicit title, the second element returned by APIUtil.parseReportURL is
		// used; if parsing throws, the warning is logged and the dialog stays untitled.
		if (title == null) {
			try {
				String[] r = APIUtil.parseReportURL(reportUrl);
				if (r[1] != null)
					this.setTitle(r[1]);
			} catch (Exception e) {
				JDebug.WARNING(e);
			}
		} else {
			this.setTitle(title);
		}
		
		helpButton.setEnabled(true);
		
		addWindowListener(this);
		
		// Moves the dialog to the top-left corner, replacing the position given by setBounds while
		// keeping its size.
		setLocation(0, 0);		
		repaint();
	}

	public JDialog getDialog() {
		return this;
	}

	/**
	 * Listeners are attached only after buildDialog, so building and the initial selection do not
	 * trigger handlers. The server calls then run in the order language, version limit, style
	 * groups, and refresh runs last so that the list and its selection follow the current server
	 * state.
	 */
	public void initControls() {
		// Each selection change records the index and version id, and enables parameters only when
		// the record's parameter file name is non-blank. A cleared selection (-1) leaves the
		// button disabled and keeps the previous selectedVersionId.
		versionList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent arg0) {
				selectedIndex = versionList.getSelectedIndex();
				paramsButton.setEnabled(false);
				if (selectedIndex>=0) {
					VersionRecord vrc = (VersionRecord)versionRecords.elementAt(selectedIndex);
					selectedVersionId = vrc.getVersionID();
					paramsButton.setEnabled(vrc.getParamFilename()!=null && vrc.getParamFilename().trim().length()>0);
				}
			}
		});
		runButton.addActionListener(this);
		scheduleButton.addActionListener(this);
		paramsButton.addActionListener(this);
		okButton.addActionListener(this);
		deleteButton.addActionListener(this);
		refreshButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		defaultUserRadio.addActionListener(this);
		customUserRadio.addActionListener(this);
		applyButton.addActionListener(this);
		styleGroupCheck.addItemListener(this);
		taskListenerCheck.addItemListener(this);
		// Clears both combos before updateLanguage adds groups, so initialising again does not
		// duplicate entries.
		languageCombo.removeAllItems();
		countryCombo.removeAllItems();

		updateLanguage();
		updateVersionAmount();

		updateStyleGroups(catalogPath, reportPath);

		// Preselects the encoding that matches the JVM's file.encoding property when
		// EncodingSupport has a description for it; otherwise the combo keeps its first entry.
		String cs = System.getProperty("file.encoding");
		String item = null;

		if (cs != null) {
			item = EncodingSupport.getEncodingDescriptionByName(cs);
			if (item != null) {
				encodingCombo.setSelectedItem(item);
			}
		}
		refresh();
	}
	

	/**
	 * Returns a model holding one created-time display string per record, in versionRecords order.
	 * It sets selectedIndex to the first record whose id equals selectedVersionId, or leaves it at
	 * -1 when none matches. Any exception is logged and shown, and the model built so far is
	 * returned.
	 */
	private DefaultListModel createVersionListModel(Vector records) {

		DefaultListModel newModel = new DefaultListModel();
		try {
			new MiniSort(records, this).getResult();
			int size = versionRecords.size();
			int oldindex = selectedIndex;
			selectedIndex = -1;
			for (int i = 0; i < size; i++) {
				VersionRecord vrc = (VersionRecord) versionRecords.elementAt(i);
				if (selectedVersionId != null) {
					if (selectedIndex < 0 && selectedVersionId.equals(vrc.getVersionID())) {
						selectedIndex = i;
					}
				}
				newModel.addElement(vrc.getCreatedTimeDisplayString());
			}
		} catch (Exception e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}
		return newModel;
	}
	
	/**
	 * Reloads and sorts the versions, rebuilds the shared list model in place and restores a
	 * selection. The refresh button and the list are restored after the catch blocks, so they come
	 * back even when loading fails.
	 */
	public void refresh() {
		refreshButton.setEnabled(false);
		versionList.setVisible(false);
		try {
			versionListModel.removeAllElements();
			versionRecords = loadResultVersions();
			// MiniSort's result is kept as versionRecords, so the list rows built below follow the
			// same order as the records.
			versionRecords = (new MiniSort(versionRecords, this)).getResult();
			String str = null;
			int size = versionRecords.size();
			int oldindex = selectedIndex;
			selectedIndex = -1;
			for (int i=0; i<size; i++) {
				VersionRecord vrc = (VersionRecord)versionRecords.elementAt(i);
				if (selectedVersionId != null) {
					if (selectedIndex<0 && selectedVersionId.equals(vrc.getVersionID())) {
		  			selectedIndex = i;
					}
				}
				versionListModel.addElement(vrc.getCreatedTimeDisplayString());
			}
			// Selection rule: keep the record whose id matches selectedVersionId; otherwise reuse
			// the old index clamped to the last row, or row 0 when it was 0 or -1. Example: the
			// old index was 4 and that version was deleted, leaving 3, so 4 is clamped to 2 and
			// row 2 is selected.
			if (size>0) {				
				if (oldindex>=size) {
				oldindex = size-1;
				}
				if (selectedIndex<0) {
					if (oldindex>0) {
						selectedIndex = oldindex;
					} else {
						selectedIndex = 0;
					}
				}
				versionList.setSelectedIndex(selectedIndex);
				VersionRecord vrc = null;
				if (selectedIndex>=0) {
					vrc = (VersionRecord)versionRecords.elementAt(selectedIndex);
					selectedVersionId = vrc.getVersionID();
					str = (String) versionList.getModel().getElementAt(selectedIndex);
					paramsButton.setEnabled(vrc!=null&&vrc.getParamFilename()!=null&&vrc.getParamFilename().trim().length()>0);
				}
				// With no versions (size 0) this block is skipped, so OK, delete and parameters
				// keep their previous enabled state.
				okButton.setEnabled(true);
				deleteButton.setEnabled(true);
				// page security check
				resultLocked = JRClient.hasPageSecurity(this.parentFrame, this.reportUrl, reportPath, catalogPath);
				if (resultLocked) {
					okButton.setEnabled(false);
					runButton.setEnabled(false);					
				}
				// The limit is re-read only when the field is editable, which is the case when the
				// last read returned a non-negative limit.
				if (versionAmountField.isEnabled()) {
					updateVersionAmount();
				}
				
				str = null;				
			}			
		} catch (JRResponseException e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}
		versionList.setVisible(true);
		refreshButton.setEnabled(true);
	}

	/**
	 * The field and apply button are disabled first, so they stay disabled if the request throws.
	 * Example: a limit of 7 enables both and shows 7, while a limit of -7 shows 7 with both
	 * disabled. In either case versionAmount becomes the value shown.
	 */
	public void updateVersionAmount() {
		try {
			versionAmountField.setEnabled(false);
			applyButton.setEnabled(false);
			Hashtable params = new Hashtable();
			params.put("jrs.path", reportPath);
			int versionAmount = JRClient.getResultMaxVersionLimit(this.parentFrame, reportUrl, JRClient.getUser(), params);
			if (versionAmount>=0) {
				versionAmountField.setEnabled(true);
				applyButton.setEnabled(true);
			} else {
				// a negative limit is shown by its magnitude and cannot be edited
				versionAmount = -versionAmount;
			}
			this.versionAmount = versionAmount;
			versionAmountField.setText(String.valueOf(versionAmount));
		} catch (Throwable e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The four language controls are disabled up front and enabled only when the server returns at
	 * least one language, so a null or empty list or a failure leaves them disabled. The item
	 * listener is removed while items are added, because adding the first item selects it and
	 * would fire itemStateChanged before languageCountries is complete.
	 */
	public void updateLanguage() {
		try {
			languageLabel.setEnabled(false);
			languageCombo.setEnabled(false);
			regionLabel.setEnabled(false);
			countryCombo.setEnabled(false);
			languageCombo.removeItemListener(this);
			Hashtable params = new Hashtable();
			params.put("jrs.catalog", catalogPath);
			params.put("jrs.report", reportPath);
			Vector vct = JRClient.getAvailableLanguages(this.parentFrame, reportUrl, JRClient.getUser(), params);
			if (vct != null && vct.size()>0) {
				Object languageGroups[] = null;
				Object[][] languageCountries = null;
				Hashtable groupLangs = groupLanguages(vct);
				Vector vctGroup = new Vector();
				// The group order comes from the Hashtable's key enumeration, not from the order
				// the server returned.
				Enumeration e = groupLangs.keys();
				while (e.hasMoreElements()) {
					vctGroup.addElement(e.nextElement());
				}
				languageGroups = new Object[vctGroup.size()];

				for (int i = 0; i < vctGroup.size(); i++) {
					languageGroups[i] = vctGroup.elementAt(i);
				}

				int size = languageGroups.length;
				languageGroupNames = new String[size];
				languageCountries = new Object[size][];
				this.languageCountries = new String[size][];
				Vector vctCountry = new Vector();

				// fill contents
				for (int i = 0; i < size; i++) {
					vctCountry = (Vector) groupLangs.get(((String) languageGroups[i]));
					languageCountries[i] = new Object[vctCountry.size()];
					for (int j = 0; j < vctCountry.size(); j++) {
						languageCountries[i][j] = vctCountry.elementAt(j);
					}
					languageGroupNames[i] = (String) languageGroups[i];
					this.languageCountries[i] = new String[languageCountries[i].length];
					languageCombo.addItem(languageGroupNames[i]);
					for (int j = 0; j < languageCountries[i].length; j++) {
						this.languageCountries[i][j] = (String) languageCountries[i][j];
					}
				}

				// countryCombo starts with the countries of group 0, which matches the item
				// languageCombo selects when its first entry is added.
				for (int i = 0; i < this.languageCountries[0].length; i++) {
					countryCombo.addItem(this.languageCountries[0][i]);
				}
				languageLabel.setEnabled(true);
				languageCombo.setEnabled(true);
				regionLabel.setEnabled(true);
				countryCombo.setEnabled(true);

				languageCombo.addItemListener(this);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Dispatches on the event source. For languageCombo, both the deselect and the select event
	 * rebuild countryCombo from the combo's current index, so the second rebuild gives the same
	 * result. Each check box enables its field or combo to match its checked state.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();

		if (source == versionList) {
			selectedIndex = versionList.getSelectedIndex();
			VersionRecord vrc = (VersionRecord)versionRecords.elementAt(selectedIndex);
			selectedVersionId = vrc.getVersionID();
			paramsButton.setEnabled(vrc.getParamFilename()!=null && vrc.getParamFilename().trim().length()>0);
		} else if (source == languageCombo) {
			int selectedIndex = languageCombo.getSelectedIndex();
			countryCombo.removeAllItems();
			for (int i = 0; i < languageCountries[selectedIndex].length; i++) {
				countryCombo.addItem(languageCountries[selectedIndex][i]);
			}
		} else if (source == taskListenerCheck) {
			taskListenerField.setEnabled(taskListenerCheck.isSelected());
		} else if (source == styleGroupCheck) {
			styleGroupCombo.setEnabled(styleGroupCheck.isSelected());
		}
	}

	/**
	 * Returns null when the default database user is chosen, which the schedule request treats as
	 * sending no user.
	 */
	private String getDbUser() {
		if (defaultUserRadio.isSelected()) {
			return null;
		}
		return dbUserField.getText();
	}

	/**
	 * Same rule as getDbUser; the password is read from the password field as a String.
	 */
	private String getDbPassword() {
		if (defaultUserRadio.isSelected()) {
			return null;
		}
		return dbPasswordField.getText();
	}
	
	/**
	 * Every branch reports failures through an error dialog instead of throwing. OK, parameters
	 * and delete act on a version, so each first checks that a row is selected.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		if (source == okButton || source == versionList) {
			if (versionList.getSelectedIndex()<0) {
				JOptionPane.showMessageDialog(this.parentFrame, JCliResource.getMessage("VersionListDlg.Msg1"), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				if (resultLocked) {
					JOptionPane.showMessageDialog(this.parentFrame, JCliResource.getMessage("CS_MSG_140"), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
				} else {
					// okClicked is set before the viewer call, so isOk returns true even when
					// viewResultVersion then throws.
					okClicked = true;
					JRClientGUI.viewResultVersion(reportUrl, getResult(), getVer());
				}
			} catch (Exception e1) {
				JDebug.WARNING(e1);
				JOptionPane.showMessageDialog(this.parentFrame, e1.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			}
		} else if (source == runButton) {
			if (resultLocked) {
				JOptionPane.showMessageDialog(this.parentFrame, JCliResource.getMessage("CS_MSG_140"), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			} else {
				viewNew = true;
				// The button is disabled only while the synchronous doRun call runs.
				runButton.setEnabled(false);
				doRun();
				runButton.setEnabled(true);
			}
		} else if (source == scheduleButton) {
			scheduleButton.setEnabled(false);
			doSchedule();
			scheduleButton.setEnabled(true);
		} else if (source == paramsButton) {
			if (versionList.getSelectedIndex()<0) {
				JOptionPane.showMessageDialog(this.parentFrame, JCliResource.getMessage("VersionListDlg.Msg1"), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				VersionRecord vrc = (VersionRecord)versionRecords.elementAt(versionList.getSelectedIndex());
				
				String[] parts = getReportParts();
				// reportPath and reportUrl must each contain a '/'; otherwise substring throws and
				// the catch shows the message.
				String reportSubPath = parts[1].substring(0, parts[1].lastIndexOf("/"))+reportUrl.substring(reportUrl.lastIndexOf("/"));						
				showParams(vrc.getParamFilename(), getVerId(), vrc.getCreatedTimeDisplayString(), reportPath);
			} catch (Exception e1) {
				JDebug.WARNING(e1);
				JOptionPane.showMessageDialog(this.parentFrame, e1.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			}
		} else if (source == cancelButton) {
			doClose();
		} else if (source == deleteButton) {
			if (versionList.getSelectedIndex()<0) {
				JOptionPane.showMessageDialog(this.parentFrame, JCliResource.getMessage("VersionListDlg.Msg1"), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			try {
				Properties prop = new Properties();
				prop.put("jrs.version_id", getVerId());
				// The version id is sent both as the argument and as jrs.version_id in the
				// properties. refresh then picks a selection by the index rule, because the
				// deleted id no longer matches any record.
				JRClient.deleteVersion(parentFrame, reportUrl, getVerId(), prop);
				refresh();
			} catch (Exception e1) {
				JDebug.WARNING(e1);
				JOptionPane.showMessageDialog(this.parentFrame, e1.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			}
		} else if(source == refreshButton){
			try {
				this.refresh();
			} catch (Exception e1) {
				JDebug.WARNING(e1);
				JOptionPane.showMessageDialog(this.parentFrame, e1.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);	
			}
		} else if (source == applyButton) {
			try {
				// The text is parsed with -1 as the fallback, and -1 means nothing is sent. A
				// value of 0 turns the limit off (maxLimit false) and any other value turns it on.
				// Example: with versionAmount 5, typing 10 sends true and 10, typing 0 sends false
				// and 0, and typing 5 sends nothing.
				int number = CSUtil.parseInt(versionAmountField.getText(), -1);
				if (number!=-1) {
					boolean maxLimit = number!=0;
					if (number!=versionAmount) {
						Hashtable params = new Hashtable();
						params.put("jrs.path", reportPath);
						JRClient.setResultMaxVersionLimit(this.parentFrame, reportUrl, maxLimit, number, params);
					}
				}
			} catch (Exception e1) {
				JDebug.WARNING(e1);
				JOptionPane.showMessageDialog(this.parentFrame, e1.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);	
			}
		} else if (source == helpButton) {
			JHelp.helpLink(30013);
		} 
	}

	public boolean isOk() {
		return okClicked;
	}
	
	public boolean isViewNew() {
		return viewNew;
	}
	
	/**
	 * Requires a selected row: with none, getSelectedIndex returns -1 and elementAt throws. getVer
	 * and getVerId follow the same rule and rely on the list and versionRecords sharing one order.
	 */
	public String getResult() {
		return ((VersionRecord)versionRecords.elementAt(versionList.getSelectedIndex())).getResultFilename();
	}

	/**
	 * Returns the selected row's text, which is the record's created-time display string, not a
	 * version number.
	 */
	public String getVer() {
		int index = 0;
		index = versionList.getSelectedIndex() ;
		String ver = (String) versionList.getModel().getElementAt(index);
		return ver;
	}
	
	public String getVerId() {
		return ((VersionRecord)versionRecords.elementAt(versionList.getSelectedIndex())).getVersionID();
	}

	/**
	 * Stores the table as given; doRun and doSchedule clone it when they use it.
	 */
	public void setParameters(Hashtable params) {
		reportParameters = params;
	}


	public void showParams(String paramFilename, String ver, String title, String path) {
		try {
			// A null title falls back to "Parameters", and the report location passed on is
			// reportUrl followed by reportPath.
			JRClientGUI.showVersionParamValues(parentFrame, reportUrl+reportPath, ver, title==null?"Parameters":title, path);
		} catch (Exception e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/*
	 * implement WindowListener
	 */
	public void windowClosed(WindowEvent arg0) {
	}
	public void windowClosing(WindowEvent arg0) {
		// Closing through the window frame goes through doClose, so the parent frame is enabled
		// again.
		doClose();		
	}	
	public void windowDeiconified(WindowEvent arg0) {
	}
	public void windowIconified(WindowEvent arg0) {
	}	
	public void windowOpened(WindowEvent arg0) {
		// The parent frame stays disabled while this dialog is open, blocking input there until
		// doClose enables it.
		if (parentFrame!=null) parentFrame.setEnabled(false);		
	}
	public void windowActivated(WindowEvent arg0) {
	}
	
	public void windowDeactivated(WindowEvent arg0) {
	}

	// sort by time
	public boolean isExchangeSortOrder(Object aObj0, Object aObj1) {
		// Asks for an exchange only when both records are non-null and the first record's created
		// time compares greater than the second's; a null on either side never asks for an
		// exchange.
		if (aObj0!=null && aObj1!=null && ((VersionRecord)aObj0).getCreatedTime().compareTo(((VersionRecord)aObj1).getCreatedTime())>0) {
			return true;			
		}
		return false;
	}

	public boolean isLargerOrEqual(Object aObj0, Object aObj1) {
		// Returns false for every pair of arguments; isLessOrEqual does the same.
		return false;
	}

	public boolean isLessOrEqual(Object aObj0, Object aObj1) {
		return false;
	}
	public void doClose() {
		// Undoes the disabling done in windowOpened before the dialog is disposed.
		if (parentFrame!=null) parentFrame.setEnabled(true);
		super.dispose();
		dispose();
	}

	/**
	 * Groups locale strings by their first two characters. A two-character string contributes an
	 * empty country, and a longer one contributes characters 3 to 5, so each string must be two
	 * characters long or at least five. Example: "en", "en_US" and "fr_FR" give en → ["", "US"]
	 * and fr → ["FR"].
	 */
	private Hashtable groupLanguages(Vector vct) {

		Hashtable groupLangs = new Hashtable();
		int size = vct.size();
		for (int i = 0; i < size; i++) {
			Vector vctCountries = new Vector();
			String lang = ((String) vct.elementAt(i));
			String group = lang.substring(0, 2);
			// Only the first string of a group seeds its list and stores it; at later strings of a
			// stored group, the guards add nothing.
			if (!groupLangs.containsKey(group)) {
				if (lang.length() == 2) {
					vctCountries.addElement("");
				} else {
					vctCountries.addElement(lang.substring(3, 5));
				}
			}
			for (int j = i + 1; j < size; j++) {
				String s1 = (String) vct.elementAt(j);
				// Strings whose group is already stored were collected when that group was first
				// seen, so the scan skips them.
				if (groupLangs.containsKey(s1.substring(0, 2))) {
					continue;
				}
				if (group.equals(s1.substring(0, 2))) {
					vctCountries.addElement(s1.substring(3, 5));
				}
			}
			if (!groupLangs.containsKey(group)) {
				groupLangs.put(group, vctCountries);
			}
		}
		return groupLangs;
	}
	
	/**
	 * Index 0 is the URL, 1 the report path, 2 the URL up to its last '/', and 3 the catalog path;
	 * reportUrl must contain '/' or substring throws.
	 */
	private String[] getReportParts() {
		String[] parts = new String[4];
		// 0
		parts[0] = this.reportUrl;
		// 1
		parts[1] = this.reportPath;
		// 2
		parts[2] = reportUrl.substring(0, reportUrl.lastIndexOf("/"));
		// 3
		parts[3] = this.catalogPath;
		
		return parts;
	}
	
	/**
	 * When the request fails, the error is shown and the empty vector makes the combo empty. Each
	 * record adds its display time to the returned vector and its version number to
	 * reportVersionNumbers at the same position.
	 */
	private Vector loadReportVersions(String url, String Path)
	{
		Vector vcrRptVersionRecords = new Vector();
		try {
			vcrRptVersionRecords = JRClient.getReportVersions(parentFrame, url, Path);
		} catch (MalformedURLException e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);			
		} catch (IOException e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} catch (JRResponseException e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} 
		Vector reportVersions = new Vector();
		for(Iterator i = vcrRptVersionRecords.iterator(); i.hasNext(); )
		{
			VersionRecord vcrtemp = (VersionRecord)i.next();
			String strtime = vcrtemp.getCreatedTimeDisplayString();
			String strnumber = vcrtemp.getVersionNumber();			
			reportVersions.addElement(strtime);
			reportVersionNumbers.addElement(strnumber);
		}
		return reportVersions;
	}
	
	/**
	 * Same pattern as loadReportVersions, filling catalogVersionNumbers in step with the returned
	 * display times.
	 */
	private Vector loadCatalogVersions(String url, String Path)
	{
		Vector catalogVersionRecords = new Vector();
		try {
			catalogVersionRecords = JRClient.getCatalogVersions(parentFrame, url, Path);			
		} catch (MalformedURLException e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} catch (JRResponseException e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this.parentFrame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} 
		Vector catalogVersions = new Vector();
		for( Iterator i = catalogVersionRecords.iterator(); i.hasNext(); )
		{
			VersionRecord vcrTemp = (VersionRecord)i.next();			
			String strTime = vcrTemp.getCreatedTimeDisplayString();
			catalogVersions.addElement(strTime);
			String strNumber = vcrTemp.getVersionNumber();
			catalogVersionNumbers.addElement(strNumber);			
		}
		return catalogVersions;
	}
	
	private Vector loadCatalogNames()
	{
		Vector matchCatPaths = new Vector();
		
		if(catalogPath != null)
		{
			matchCatPaths.add(catalogPath);
			return matchCatPaths;
		}
		
		//read the folder path file of the user
		String catPathTxt = null;
		// The file name is the user name plus "FolderFiles.txt" inside ReportEnv.homePath; when
		// homePath is null, the file sits directly under the separator.
		String strHomePath = ReportEnv.homePath == null? "" : ReportEnv.homePath.trim();
		String manFoldFile = strHomePath + File.separatorChar + JRClient.getUser() + "FolderFiles.txt";
		// A single read call fills this buffer, so at most 65535 characters of the file are seen.
		char magFoldCont[] = new char[65535];
		FileReader magFoldReader = null;
		try {
			magFoldReader = new FileReader(manFoldFile);
			int numMag= magFoldReader.read(magFoldCont);
			catPathTxt = new String(magFoldCont, 0, numMag);
		} catch (FileNotFoundException e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(null, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {		
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(null, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} finally {
			if (magFoldReader != null) {
				try {
					magFoldReader.close();
				} catch (IOException e) {
					JDebug.WARNING(e);
				}
			}
		}
		// A missing or unreadable file leaves catPathTxt null, and the method returns an empty
		// list after the error is shown.
		if (catPathTxt == null) {
			return matchCatPaths;
		}
		int len = catPathTxt.length();
		//the amount of entries is stored at the end of the file
		int num = Integer.parseInt(catPathTxt.substring(catPathTxt.lastIndexOf(",")+1, len));
		
		/*every entry consists of five comma-separated fields,
		 *the third field is the entry type
		 */ 
		StringBuffer patPathTxtBuff = new StringBuffer(catPathTxt);
		// Removes the count but keeps the comma before it, so every remaining field, including the
		// fifth of the last entry, ends with a comma. Example: "a,b,2,d,e,x,y,1,z,w,2" gives a
		// count of 2 and entries a–e and x–w; only the first entry has type 2, so the result is
		// ["a"].
		patPathTxtBuff = patPathTxtBuff.delete(catPathTxt.lastIndexOf(",")+1, len);
		String[][] oldCatPaths = new String[num][5];
				
		int indexB, indexA;
		for( int i = 0; i < num; i++ )
		{
			//read in every field
			for( int j = 0; j < 5; j++ )
			{
				// Each field is cut from the start of the buffer up to the next comma and then
				// deleted together with that comma, so the buffer always begins at the next unread
				// field.
				indexB = 0;
				indexA = patPathTxtBuff.toString().indexOf(",");
				oldCatPaths[i][j] = patPathTxtBuff.toString().substring(indexB, indexA);
				//delete the field that has been read already
				patPathTxtBuff = patPathTxtBuff.delete(indexB, indexA+1);
			}
			if(oldCatPaths[i][2].equals(String.valueOf(2)))//keep entries of type 2
			{
				// The first field of a kept entry is the catalog path added to the result.
				matchCatPaths.add(oldCatPaths[i][0]);
			}
		}
	
		return matchCatPaths;
	}
	
	public String getSelectRepVersion()
	{
		// Maps the combo's selected index to the report version number at the same position; with
		// no selection the index is -1 and elementAt throws.
		int selectRepIndex = this.reportVersionCombo.getSelectedIndex();
		Object objRepNumber = this.reportVersionNumbers.elementAt(selectRepIndex);
		String strSelectRepNumber = (String)objRepNumber;
		return strSelectRepNumber;
	}
	
	public String getSelectCatVersion()
	{
		// Same mapping as getSelectRepVersion, using catalogVersionNumbers.
		int selectCatIndex = this.catalogVersionCombo.getSelectedIndex();
		Object objCatNumber = this.catalogVersionNumbers.elementAt(selectCatIndex);
		String strSelectCatNumber = (String)objCatNumber;
		return strSelectCatNumber;
	}
	
	private Vector loadResultVersions()
	{		
		Vector versions1 = new Vector();
		try
		{
			// When the request fails, the error is shown without a parent and the empty vector is
			// returned, so the list shows no versions.
			versions1 = JRClient.getResultVersions(parentFrame, reportUrl, reportPath);
		}
		catch(Exception e)
		{
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(null, 
        		e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}
		return versions1;
	}
	
	public void doSchedule() {
		try
		{
			// The request is built from the controls: catalog from catalogCombo, report path from
			// reportField, and database user, password, language, country and encoding only when
			// non-null. The scheduling dialog gets a clone of reportParameters, so adding or
			// removing entries there does not change this dialog's table; Hashtable.clone copies
			// the table, not its values.
			Hashtable mecParams = new Hashtable(); //input report & catalog path & database information
			String strOldRepPath = reportField.getText();
			String strCatPath = (String)catalogCombo.getSelectedItem();
			String dbUser = getDbUser();
			String dbPswd = getDbPassword();
			String language = (String)languageCombo.getSelectedItem();
			String country = (String)countryCombo.getSelectedItem();			
			String encodingName = EncodingSupport.getEncodingNameByDescription((String)encodingCombo.getSelectedItem());
			if(dbUser != null)
			{
				mecParams.put("jrs.db_user", dbUser);
			}
			if(dbPswd != null)
			{
				mecParams.put("jrs.db_pswd", dbPswd);
			}
			if(language != null)
			{
				mecParams.put("jrs.rpt_language", language);
			}
			if(country != null)
			{
				mecParams.put("jrs.rpt_country", country);
			}
			if(encodingName != null)
			{
				mecParams.put("jrs.rpt_encoding", encodingName);
			}
			mecParams.put("jrs.catalog", strCatPath);
			mecParams.put("jrs.report", strOldRepPath);
			mecParams.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
			ScheduledDlg dialog = JRClientGUI.getNewScheduledDlgForReport(parentFrame, reportUrl, strOldRepPath, mecParams);
			if(this.reportParameters != null)
			{
				dialog.setReportParameters((Hashtable)this.reportParameters.clone());			
			}
			dialog.show();
		}
		catch(Exception e1)
		{
			JDebug.WARNING(e1);
			JOptionPane.showMessageDialog(this.parentFrame, e1.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}	
	}
	
	public void doRun() {
		String sg = null;
		String taskListenerClass = null;
		sg = (String) styleGroupCombo.getSelectedItem();
		taskListenerClass = taskListenerField.getText();
		try
		{
			Hashtable params = new Hashtable();
			params.put("jrs.report", reportPath);
			params.put("jrs.path", reportPath);
			params.put("jrs.catalog", this.catalogPath);
			// The run uses the latest version numbers of both the report and the catalog, not the
			// versions chosen in the version combos.
			params.put("jrs.rpt_version", String.valueOf(JRClient.getLatestVersionNumber(parentFrame, this.reportUrl, reportPath)));
			params.put("jrs.cat_version", String.valueOf(JRClient.getLatestVersionNumber(parentFrame, this.reportUrl, this.catalogPath)));
			Vector vctReportSheet = JRClient.getReportSheets(this.parentFrame, this.reportUrl, JRClient.getUser(), params);
			if(vctReportSheet != null)
			{
				// Only the first returned sheet is marked; an empty vector makes elementAt(0)
				// throw, which the Throwable handler reports.
				RptSheet rptSheet = (RptSheet)vctReportSheet.elementAt(0);
				String sheetName = rptSheet.getName();
				params.put("jrs.report_sheet$" + sheetName, "true");
			}			
	
			if (this.reportParameters != null)
			{
				// Merged after the path and version keys, so a parameter with the same key
				// replaces them; the keys put below in turn replace any parameter of the same
				// name.
				params.putAll((Hashtable)this.reportParameters.clone());
				params.put("jrs.param_file", "true");
			}
			// Here we just fetch DB user and DB password
			if (defaultUserRadio.isSelected()) {
				// With the custom user, even blank fields are sent, because getDbUser and
				// getDbPassword return null only for the default user.
				params.put("jrs.use_def_db_user", "true");
			} else {
				params.put("jrs.use_def_db_user", "false");
				if (getDbUser() != null) {
					params.put("jrs.db_user", getDbUser());
				}
				if (getDbPassword() != null) {
					params.put("jrs.db_pswd", getDbPassword());
				}
			}
			// An index of -1 means the combo is empty, as when no languages were loaded, so the
			// key is left out.
			if (languageCombo.getSelectedIndex() != -1) {
				params.put("jrs.rpt_language", languageCombo.getSelectedItem());
			}
			if (countryCombo.getSelectedIndex() != -1) {
				params.put("jrs.rpt_country", countryCombo.getSelectedItem());
			}
			if (encodingCombo.getSelectedIndex() != -1) {
				params.put("jrs.rpt_encoding", EncodingSupport.getEncodingNameByDescription((String) encodingCombo.getSelectedItem()));
			}
	
			// The style group is sent only when the check box is ticked and the combo holds a
			// selected name.
			if (styleGroupCheck.isSelected() && sg != null) {
				params.put("jrs.has_style", "true");
				params.put("jrs.style_group", sg);
			}
	
			if (taskListenerCheck.isSelected() && taskListenerClass != null) {
				params.put("jrs.task_listener_class", taskListenerClass);
			}
			// The view target is reportUrl followed by reportPath, and the request carries every
			// key collected above.
			JRClientGUI.viewEx(this.parentFrame, this.reportUrl+this.reportPath, this.reportPath, params);
		}catch(JRResponseException jrre)
		{
			JDebug.WARNING(jrre);
			JOptionPane.showMessageDialog(this.parentFrame, jrre.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}catch(Throwable tte){
			JDebug.WARNING(tte);
			// A ParamCanceledException is logged but shows no dialog; any other failure is shown
			// to the user.
			if(tte instanceof ParamCanceledException)
			{
				//do nothing
			}
			else
			{
				JOptionPane.showMessageDialog(this.parentFrame, tte.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	public void updateStyleGroups(String catPath, String repPath) {
		try {
			// Runs only when both arguments are non-null, while the request itself sends the
			// catalogPath and reportPath fields. Afterwards the combo is emptied, the check box
			// cleared and the combo disabled, then refilled with the returned names. The item
			// listener is removed during the fill, and errors are shown with this dialog as
			// parent.
			if (catPath != null && repPath != null) {
				String user = JRClient.getUser();
				Hashtable params = new Hashtable();
				params.put("jrs.catalog", catalogPath);
				params.put("jrs.report", reportPath);
				Vector sgs = JRClient.getStyleGroupDisplayNames(this.parentFrame, this.reportUrl, user, params); 
				styleGroupCombo.removeAllItems();
				styleGroupCheck.setSelected(false);
				styleGroupCombo.setEnabled(false);
				styleGroupCombo.removeItemListener(this);
				int iStyleGroups = 0;
				if (sgs != null) {
					styleGroupCombo.removeAllItems();
					iStyleGroups = sgs.size();
					for (int i = 0; i < iStyleGroups; i++) {
						styleGroupCombo.addItem((String) sgs.elementAt(i));
					}
				}
				styleGroupCombo.addItemListener(this);
			}
		} catch (Throwable e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(this, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);		
		}
	}
}
