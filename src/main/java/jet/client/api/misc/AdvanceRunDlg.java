/*
 * Builds a modal dialog that gathers run options for one server report and then runs it through
 * the report viewer. The constructor works out a default archive folder and result name from the
 * report path, and initLayout builds the tabs. Before the report tab is built, initLayout calls
 * refreshData(0), which fetches users, roles, versions, style groups, sheets and parameter
 * descriptions through JRClient. Action and item handlers switch dependent controls on and off,
 * and they keep archiveLocation in step with the chosen folder. On Run, runReport collects every
 * choice into a Hashtable of "jrs." keys, applyArchiveOptions adds the archiving keys, and
 * JRClientGUI.viewEx runs the report before the dialog is disposed.
 */
package jet.client.api.misc;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.api.NodeInfo;
import jet.client.api.VersionRecord;
import jet.client.api.gui.CliOpenCatDlg;
import jet.client.api.gui.CliOpenDirDlg;
import jet.client.api.gui.JRClientGUI;
import jet.client.ui.permission.PermissionsPage;
import jet.cs.ParamCanceledException;
import jet.cs.RptSheet;
import jet.cs.ui.DurationPanel;
import jet.cs.ui.JRButton;
import jet.util.EncodingSupport;
import jet.util.JHelp;
import jet.util.LocaleUtil;

/**
 * The dialog registers itself as the ActionListener of every interactive control and as the
 * ItemListener of the language combo, so all event routing passes through actionPerformed and
 * itemStateChanged below.
 */
public class AdvanceRunDlg extends JDialog implements ActionListener, ItemListener {

	/** Parameter descriptions and group columns of the report */
	 private Vector[] paramDescs = null; 
	/** Parent frame for this dialog */
	 private Frame parentFrame = null;
	/** Selected folder's path */
	 private String folderPath = null;
	/** Current report's path */
	 private String reportName = null;
	/** Input Source catalog's path*/
	 private String catalogPath = null;
	/** Report version's combo box data */
	 private Vector reportVersionItems = new Vector(); //MiniVersionRecord
	/** Catalog version combo box data */
	 private Vector catalogVersionItems = new Vector();
	/** Style group's combo box data */
	 private Vector styleGroupNames = new Vector();
	/** Report sheet's combo box data */
	 private Vector reportSheetItems = new Vector();
	/** Current user name */
	 private String userName = null;
	/** All users */
	 private Vector allUsers = null;
	/** All defined roles */
	 private Vector allRoles = null;
	/** Refer groups */
	 private Vector referGroups = null;
	
	/** Location where the result is archived */
	 private int archiveLocation = 0; // 0 - Build-In Folder, 1 - My Folder, 2 - Public Folder
	/** Personal folder path */
	 private String userFolderPath = null;
	/** Language combo box data */
	 private Vector languageItems = new Vector();
	/** Country combo box data */
     private Vector countryItems = new Vector();
     /** Language and country array */     
     private String[][] languageCountries;
     /** Parameter values set for this report */
     private Hashtable paramValues = null;
	
	/** Used to control GUI layout */
	 private JPanel contentPanel = null;
	 /**
	  * Holds the report, archive and duration tabs in that order; it is sized in initLayout to
	  * leave room for the button row below it.
	  */
	 private JTabbedPane tabbedPane = new JTabbedPane();
	 private JPanel reportTab = new JPanel();
	 private JPanel archiveTab = new JPanel();
	 private JPanel optionsTab = new JPanel();
	 
	 /**
	  * Its properties are copied into the run parameters only when JRClient.isEnableDuration
	  * reports duration support for the folder.
	  */
	 private DurationPanel durationPanel = new DurationPanel(null);
	 
	/** Used to set report specific options */
	 private JPanel reportPanel = new JPanel() {
				// Paints the separator after the normal paint so it lands on top of the children;
				// y 105 lies just below the catalog version row placed at y 80 with height 20.
				public void paint(Graphics g) {
					super.paint(g);
					GuiUtil.draw3DLine(5, 105, 400, true, true, g);
				}
	    };
	/** Used to set report data specific parmeters */
	 private JPanel dataPanel = new JPanel() {
				// These y offsets are tied to the fixed setBounds rows in initDataPanel (sheet,
				// encodings, data source, listener, zip); moving a row means moving its matching
				// line here too.
				public void paint(Graphics g) {
					super.paint(g);
					GuiUtil.draw3DLine(5, 45, 400, true, true, g);
					GuiUtil.draw3DLine(5, 140, 400, true, true, g);
					GuiUtil.draw3DLine(5, 240, 400, true, true, g);
					GuiUtil.draw3DLine(5, 320, 400, true, true, g);
					GuiUtil.draw3DLine(5, 360, 400, true, true, g);
				}
	    };
	/** Used to set report archiving options  */
	 private JPanel archivePanel = new JPanel() {
				// Separators sit just above the auto-archive location block, the archive policy
				// row at 135, the auto-delete row at 200 and the permission row at 265 set in
				// initArchivePanel.
				public void paint(Graphics g) {
					super.paint(g);
					GuiUtil.draw3DLine(5, 30, 400, true, true, g);
					GuiUtil.draw3DLine(5, 132, 400, true, true, g);
					GuiUtil.draw3DLine(5, 197, 400, true, true, g);
					GuiUtil.draw3DLine(5, 262, 400, true, true, g);
				}
	    };
	 
	/** Used for layout  */
	 private JLabel runReportLabel = null;
	 private JLabel catalogLabel = new JLabel(JCliResource.getMessage("CLI_MSG_6_CATALOG") + ":");
	 private JLabel catalogValueLabel = null;
	 private JRButton browseCatalogButton = new JRButton(JCliResource.getDlgText("Public","other"));
	 private JLabel reportVersionLabel = null;
	 /**
	  * Shares reportVersionItems as its model, so clearing or filling that vector in refreshData
	  * changes the items shown here.
	  */
	 private JComboBox reportVersionCombo = new JComboBox(reportVersionItems);
	 private JLabel catalogVersionLabel = null;
	 private JComboBox catalogVersionCombo = new JComboBox(catalogVersionItems);
	 /**
	  * Gates the style group controls: onReferGroupsChanged enables them, and runReport sends a
	  * style group only while this is ticked.
	  */
	 private JCheckBox referGroupsCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_223"), false);
	 private JLabel styleGroupLabel = new JLabel(JCliResource.getMessage("CS_MSG_222"), SwingConstants.LEFT);
	 private JComboBox styleGroupCombo = new JComboBox(styleGroupNames);
	 
	 private JLabel sheetLabel = new JLabel("Select a report tab: ", SwingConstants.LEFT);
	 /**
	  * Entries have the form "name [display name]", built in refreshData; runReport and
	  * onParameters cut the name back out by taking everything before the space that precedes '['.
	  */
	 private JComboBox sheetCombo = new JComboBox(reportSheetItems);
	 
	 private JLabel descriptionLabel = new JLabel("Description: Report Name [Instance Name]");
	 
	 private JCheckBox convertEncodingCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_233"), false);
	 private JLabel convertLabel = new JLabel(JCliResource.getMessage("CS_MSG_234"));
	 /**
	  * Filled in initDataPanel with two fixed encodings; runReport maps index 0 to "0" and any
	  * other index to "2" for both this combo and toEncodingCombo.
	  */
	 private JComboBox fromEncodingCombo = new JComboBox();
	 private JLabel toEncodingLabel = new JLabel(JCliResource.getMessage("CS_MSG_235"));
	 private JComboBox toEncodingCombo = new JComboBox();
	 private JLabel encodingLabel = null;
	 /**
	  * Created in initDataPanel rather than here, so it is null until that method has run.
	  */
	 private JComboBox encodingCombo;
	 private JLabel languageLabel = new JLabel(JCliResource.getMessage("CS_MSG_125"));
	 private JComboBox languageCombo = new JComboBox(languageItems);
	 private JLabel countryLabel = new JLabel(JCliResource.getMessage("CS_MSG_180"));
	 private JComboBox countryCombo = new JComboBox(countryItems);
	 private JLabel dataSourceLabel = null;
	 /**
	  * The radio buttons and database credential fields below are created in initDataPanel; the
	  * two radios share one ButtonGroup there.
	  */
	 private JRadioButton defaultDbRadio = null;
	 private JRadioButton customDbRadio = null;
	 private JTextField dbUserField = null;
	 private JLabel passwordLabel = null;
	 private JPasswordField dbPasswordField = null; 
	 
	 /**
	  * Enables listenerClassField; the class name is sent as jrs.task_listener_class only while
	  * this is ticked.
	  */
	 JCheckBox listenerCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_172") + ":", false);
	 JTextField listenerClassField = new JTextField();
	 
	 /**
	  * When ticked, runReport adds jrs.zip_result as "true".
	  */
	 JCheckBox zipCheck = new JCheckBox("Zip Result", false);
	 
	 /**
	  * Master switch for the archive tab: initArchivePanel disables every archive control, and
	  * onAutoArchiveChanged turns them back on according to archiveLocation and the other
	  * checkboxes.
	  */
	 JCheckBox autoArchiveCheck = new JCheckBox(JCliResource.getDlgText("AdvanceRunDlg","cbAutoArchive"));
	 
	 JLabel resultLocationLabel = new JLabel(JCliResource.getDlgText("AdvanceRunDlg","labResultLocation"));
	 JRButton browseButton = new JRButton(JCliResource.getMessage("CLI_MSG_10_BROWSE"));
	 JRadioButton buildInFolderRadio = new JRadioButton(JCliResource.getDlgText("AdvanceRunDlg","rbBuildInFolder"));
	 JRadioButton customFolderRadio = new JRadioButton(JCliResource.getDlgText("AdvanceRunDlg","rbCustomFolder"));
	 JLabel folderLabel = new JLabel(JCliResource.getDlgText("Public", "folder") + ":");
	 JLabel folderValueLabel = new JLabel();
	 JLabel resultNameLabel = new JLabel(JCliResource.getDlgText("Public", "resultName") + ":");
	 /**
	  * Prefilled by the constructor with the report file name minus its extension, e.g. "q1" for
	  * "/sales/q1.cls".
	  */
	 JTextField resultNameField = new JTextField();
	 
	 JCheckBox archivePolicyCheck = new JCheckBox(JCliResource.getDlgText("AdvanceRunDlg","cbArchivePolicy"));
	 
	 JRadioButton archiveAsNewRadio = new JRadioButton(JCliResource.getDlgText("AdvanceRunDlg","rbArchiveAsNew"));
	 JLabel maxAmountLabel = new JLabel(JCliResource.getDlgText("AdvanceRunDlg","labMaxAmount"));
	 /**
	  * A blank or whitespace-only entry is sent as "0" by applyArchiveOptions.
	  */
	 JTextField maxVersionField = new JTextField("0");
	 JRadioButton replaceOldRadio = new JRadioButton(JCliResource.getDlgText("AdvanceRunDlg","rbReplaceOldVersion"));
	 JCheckBox docAutoDeleteCheck = new JCheckBox(JCliResource.getDlgText("AdvanceRunDlg","cbResultDocAutoDelete"));
	 JRadioButton expireInRadio = new JRadioButton(JCliResource.getDlgText("AdvanceRunDlg","rbResultDocExpireIn"));
	 JRadioButton expireAfterRadio = new JRadioButton(JCliResource.getDlgText("AdvanceRunDlg","rbResultDocExpireAfter"));
	 JLabel daysLabel = new JLabel(JCliResource.getDlgText("Public", "days"));
	 /**
	  * Defaults to "30" in initArchivePanel; its text is sent unparsed as jrs.expire_days.
	  */
	 JTextField expireDaysField = new JTextField();
	 JLabel yearLabel = new JLabel(JCliResource.getDlgText("Public", "year") + ":");
	 JTextField yearField = new JTextField();
	 JLabel monthLabel = new JLabel(JCliResource.getDlgText("Public", "month") + ":");
	 JTextField monthField = new JTextField();
	 JLabel dayLabel = new JLabel(JCliResource.getDlgText("Public", "day") + ":");
	 JTextField dayField = new JTextField();
	 JCheckBox userPermissionCheck = new JCheckBox(JCliResource.getDlgText("AdvanceRunDlg","cbEnableUserPermission"));
	 /**
	  * Stays null when its construction in initArchivePanel throws; the layout and enable code
	  * test for null before touching it.
	  */
	 PermissionsPage permissionsPage = null;
	
	 JRButton runButton = new JRButton(JCliResource.getDlgText("Public", "run"));
	 JRButton resetButton = new JRButton(JCliResource.getMessage("CLI_MSG_4_RESET"));
	 JRButton cancelButton = new JRButton(JCliResource.getMessage("CLI_MSG_2_CANCEL"));
	 JRButton helpButton = new JRButton("Help");
	 /**
	  * Enabled by refreshData only when element 0 of paramDescs is non-null and non-empty.
	  */
	 JRButton parametersButton = new JRButton(JCliResource.getDlgText("Public","parameters"));
	
	 /** Given user is administrator*/
	 boolean isAdmin = false;
	 
	/**
     * Constructor
     * @param frame The parent frame
     * @param folderPath Current selected folder path
     * @param reportName Current selected report uri
     * @param catalogPath Current selected catalog uri
     * @param title The dialog title
     */
	public AdvanceRunDlg(Frame frame, String folderPath, String reportName, String catalogPath, String title) {
		// reportName must be non-null and must contain a '/', because the path is cut at its last
		// '/' below; with no '/', substring(0, -1) throws.
		super(frame);
		parentFrame = frame;
		this.folderPath = folderPath;
		this.reportName = reportName;
		this.catalogPath = catalogPath;             
		
		// Position of the last '.' in the report path, used to strip the extension; a dot at index
		// 0 or no dot at all leaves the name whole.
		int p = reportName.lastIndexOf(".");
		
        userName = JRClient.getUser();
        
        // A failed admin check shows an error but does not stop construction; isAdmin then keeps
        // its default of false.
        try {
        	isAdmin = JRClient.isAdminUser(frame, folderPath, userName);
        }catch (Exception e){
        	JDebug.WARNING(e);
        	JOptionPane.showMessageDialog(frame, e.getMessage(), JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
        }
                
        // Worked example: "/sales/q1.cls" gives p = 9, name1 "/sales/q1" and index 6, so the
        // folder shown is "/sales" and the result name is "q1"; for "/q1.cls" index is 0, the
        // empty prefix is replaced by "/", and the name is "q1".
        userFolderPath = "/USERFOLDERPATH/" + userName;
        String name1 = reportName;
        if(p > 0)
        		name1 = reportName.substring(0,p);
        int index = name1.lastIndexOf("/");         
        // Starts as the built-in location, matching buildInFolderRadio being preselected in
        // initArchivePanel.
        archiveLocation = 0; // Build In
        String folderPath1 = name1.substring(0,index);
        if(index == 0)
        	folderPath1 = "/";
        folderValueLabel.setText(folderPath1);
        folderValueLabel.setToolTipText(folderValueLabel.getText());
        resultNameField.setText(name1.substring(index + 1));
        
        // The title is set before initLayout because initLayout makes the server calls and may
        // show error dialogs over this one.
        setTitle(title);
		initLayout();
	}
	
	/**
     * Initialize layout
     */
	private void initLayout() {
		// Modal, so showing the dialog blocks the caller until runReport or Cancel disposes it.
		this.setModal(true);
	    this.dialogInit();
	    this.setResizable(false);
	    
	    contentPanel = (JPanel) this.getContentPane();
	    // With a null layout every child must be placed by setBounds; all positions in the init
	    // methods are absolute pixels.
	    contentPanel.setLayout(null);
		//Set Size and position of the dialog window
	    this.setBounds(200, 50, 445, 650);
		// Recenters over the parent frame, overriding the x and y just set while keeping the 445
		// by 650 size.
		this.setLocationRelativeTo(parentFrame);
		//Add tab panels
		reportTab.setLayout(null);
		optionsTab.setLayout(null);
		archiveTab.setLayout(null);
		
		// Must run before initReportPanel, which reads the selected report and catalog versions to
		// build their tooltips; that is also why the version combos get their listeners only after
		// this fill.
		refreshData(0);
		
		tabbedPane.add(reportTab, JCliResource.getDlgText("Public", "report"));
		tabbedPane.add(archiveTab, JCliResource.getDlgText("AdvanceRunDlg", "editArchive"));
		tabbedPane.add(durationPanel, JCliResource.getMessage("CS_MSG_245"));
		//Initialize panel
		initReportPanel();
		initDataPanel();
		initArchivePanel();
		
		// Runs after initDataPanel on purpose: initDataPanel disables the language and country
		// combos, and loadLanguages then enables them only if the server returns languages, so its
		// state is the one that remains.
		loadLanguages();

        //Settings for layout controls
	    tabbedPane.setBounds(5, 5, 430, 580);
	    reportPanel.setBounds(5, 5, 420, 110);
		dataPanel.setBounds(5, 115, 420, 385);
		archivePanel.setBounds(5, 5, 420, 550);
		 	     	
		// The button row sits at y 590, just below the tab pane, which ends at y 585.
		parametersButton.setBounds(60, 590, 90, 23);
		runButton.setBounds(155, 590, 90, 23);
		cancelButton.setBounds(250, 590, 90, 23);
		helpButton.setBounds(345, 590, 90, 23);
		
		//Register action listener for buttons
		parametersButton.addActionListener(this);
		runButton.addActionListener(this);
	    cancelButton.addActionListener(this);
	    helpButton.addActionListener(this);
	    
	    reportTab.add(reportPanel);
	    reportTab.add(dataPanel);
	    archiveTab.add(archivePanel);
	    
	    contentPanel.add(tabbedPane);
	    contentPanel.add(parametersButton);
	    contentPanel.add(runButton, null);
	    contentPanel.add(cancelButton, null);
	    contentPanel.add(helpButton, null);
	    
	    // Pressing Enter anywhere in the dialog triggers Run.
	    this.getRootPane().setDefaultButton(runButton);
	}
	
	/**
	 * Reload all the related data from server
	 */
	private void refreshData(int type){
		// type selects what is reloaded: 0 reloads everything, including users, roles and refer
		// groups; 1 reloads report versions; 2 reloads catalog versions. Style groups, sheets and
		// parameter descriptions are reloaded for every type.
		try{
			Hashtable addiParam = new Hashtable();
			/** Users, roles and refer groups are fetched only on the first refresh */
			if (type == 0) {
	            allUsers = JRClient.getAllUsers(parentFrame, folderPath, userName);
	            allRoles = JRClient.getAllRoles(parentFrame, folderPath, userName);
	            referGroups = JRClient.getReferGroups(parentFrame, folderPath, userName);
	        }
						
			if(type == 0 || type == 1){
				// Both the backing vector and the combo model are cleared so that no stale
				// versions remain when the list is rebuilt.
				reportVersionItems.removeAllElements();
				reportVersionCombo.removeAllItems();
				//Fetch all the report versions
				Vector rptVersions = JRClient.getReportVersions(parentFrame, folderPath, reportName);
				
				int j = rptVersions.size();
				// Each server VersionRecord is reduced to a MiniVersionRecord holding its
				// created-time display text and version number, which is what the combo shows and
				// what runReport reads back.
				for (int i = 0; i < j; i++){
					VersionRecord rec = (VersionRecord)rptVersions.get(i);
					reportVersionItems.addElement(new MiniVersionRecord(
							rec.getCreatedTimeDisplayString(), rec.getVersionNumber()));
				} //end for
				
				// The list is sorted with VersionComparator and its first entry is made the
				// default; the guard is needed because setSelectedIndex(0) on an empty combo
				// throws IllegalArgumentException.
				if (j > 0){
					Collections.sort(reportVersionItems, new VersionComparator());
					reportVersionCombo.setSelectedIndex(0);
				} 
				
				// Items were added straight into the shared vector without model events, so the
				// combo is told to refresh its view.
				reportVersionCombo.updateUI();
			}
			
			if(type == 0 || type == 2){
				catalogVersionItems.removeAllElements();
				catalogVersionCombo.removeAllItems();
				
				// Goes through getCatalogPath so that a catalog picked in onBrowseCatalog is the
				// one whose versions are listed.
				Vector catVersionRoot = JRClient.getCatalogVersions(parentFrame, folderPath, getCatalogPath());
				
				int j = catVersionRoot.size();	
				
				for (int i = 0; i < j; i++){
					VersionRecord rec = (VersionRecord)catVersionRoot.get(i);
					catalogVersionItems.addElement(new MiniVersionRecord(
							rec.getCreatedTimeDisplayString(), rec.getVersionNumber()));	
				}	
				if (j > 0){
					Collections.sort(catalogVersionItems, new VersionComparator());
					catalogVersionCombo.setSelectedIndex(0);
				} 
				
				catalogVersionCombo.updateUI();				
			}
		
			// The keys built here carry the number of listed versions, not a chosen version; e.g.
			// three report versions make jrs.rpt_version "3". With type 2 the report version list
			// is not reloaded, but its current size is still used.
			addiParam.clear();
			addiParam.put("jrs.catalog", catalogPath);
			addiParam.put("jrs.report", reportName);
			addiParam.put("jrs.rpt_version",String.valueOf(reportVersionItems.size()));
			addiParam.put("jrs.cat_version", String.valueOf(catalogVersionItems.size()));
			
			//Fetch style group names
			styleGroupNames.removeAllElements();
			styleGroupCombo.removeAllItems();
			
			// Style group display names are scoped by the catalog, report and version keys in
			// addiParam.
			styleGroupNames.addAll(JRClient.getStyleGroupDisplayNames(parentFrame, folderPath, userName, addiParam));
					
			if(styleGroupNames.size() > 0){
				styleGroupCombo.setSelectedIndex(0);
			} 
			styleGroupCombo.updateUI();
			
			//Fetch report sheets
			reportSheetItems.removeAllElements();
			sheetCombo.removeAllItems();
			
			Vector sheets = JRClient.getReportSheets(parentFrame, folderPath, userName, addiParam);
			
			Vector sheets1 = new Vector();
			RptSheet sheet;
			
			/** Exclude burst sheets */
			if (sheets != null) {                    
                for (int i=0; i<sheets.size(); i++) {
                    sheet = (RptSheet)sheets.elementAt(i);
                    if (!sheet.isBurstSheet())
                    		sheets1.add(sheet.getName() + " [" + sheet.getDisplayName() + "]");
                } //end for
            } //end if
			
			reportSheetItems.addAll(sheets1);
			
			if (reportSheetItems.size() > 0){
				sheetCombo.setSelectedIndex(0);
			} //end if
			
			sheetCombo.updateUI();
			
			// The Parameters button is enabled only when the first vector of parameter
			// descriptions exists and is non-empty.
			paramDescs = JRClient.getParamDescAndGrpCols(parentFrame, folderPath, addiParam);
			parametersButton.setEnabled(paramDescs != null && paramDescs[0] != null && paramDescs[0].size() > 0);
			
		}catch(Exception e){
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(parentFrame , e.getMessage(),
	                JCliResource.getDlgText("Public","error"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Return current catalog path
	 */
	private String getCatalogPath() {
		return this.catalogPath;
	}	

	/**
     * Initialize the reportPanel
     */
	private void initReportPanel() {
		reportPanel.setLayout(null);
		
		//Components initialization
		runReportLabel = new JLabel(JCliResource.getDlgText("AdvanceRunDlg", "runReport")
                + "    " + this.reportName);
		runReportLabel.setToolTipText(reportName);
	    catalogValueLabel = new JLabel(this.catalogPath);
	    catalogValueLabel.setToolTipText(this.catalogPath);
	    reportVersionLabel = new JLabel(JCliResource.getMessage("CLI_MSG_7_REPORT_VERSION"));
	    // Tooltips show the full selected version text, which may not fit the 290-pixel combo;
	    // they start empty when no version was loaded.
	    this.reportVersionCombo.setToolTipText(this.reportVersionCombo.getSelectedItem() != null ? 
                this.reportVersionCombo.getSelectedItem().toString() : "");
	    catalogVersionLabel = new JLabel(JCliResource.getMessage("CLI_MSG_8_CATALOG_VERSION"));
	    this.catalogVersionCombo.setToolTipText(this.catalogVersionCombo.getSelectedItem() != null ? 
                this.catalogVersionCombo.getSelectedItem().toString() : "");
		
		//Set size and position
	    runReportLabel.setBounds(5, 5, 400, 20);
	    catalogLabel.setBounds(5, 30, 60, 20);
	    catalogValueLabel.setBounds(70, 30, 200, 20);
	    browseCatalogButton.setBounds(320, 30, 70, 20);
	    reportVersionLabel.setBounds(5, 55, 100, 20);
	    reportVersionCombo.setBounds(110, 55, 290, 20);
	    catalogVersionLabel.setBounds(5, 80, 100, 20);
	    catalogVersionCombo.setBounds(110, 80, 290, 20);
	    
	    //Register action listener
	    reportVersionCombo.addActionListener(this);
	    catalogVersionCombo.addActionListener(this);
	    
	    reportPanel.add(runReportLabel, null);
	    reportPanel.add(catalogLabel, null);
	    reportPanel.add(catalogValueLabel, null);
	    reportPanel.add(browseCatalogButton, null);
	    reportPanel.add(reportVersionLabel, null);
	    reportPanel.add(reportVersionCombo, null);
	    reportPanel.add(catalogVersionLabel, null);
	    reportPanel.add(catalogVersionCombo, null);
	}
	
	/**
     * Initialize the dataPanel
     */
	private void initDataPanel() {
		dataPanel.setLayout(null);
		
		sheetLabel.setBounds(5, 5, 170, 20);
		sheetCombo.setBounds(175, 5, 225, 20);
		descriptionLabel.setBounds(5, 25, 240, 20);
		referGroupsCheck.setBounds(20, 50, 135, 20);
		styleGroupLabel.setBounds(170, 50, 75, 20);
		styleGroupCombo.setBounds(240, 50, 100, 20);
		convertEncodingCheck.setBounds(20, 80, 200, 20);
		convertLabel.setBounds(25, 110, 100, 20);
		fromEncodingCombo.setBounds(125, 110, 80, 20);
		toEncodingLabel.setBounds(230, 110, 100, 20);
		toEncodingCombo.setBounds(320, 110, 80, 20);
		// Both encoding combos get the same two fixed items; the defaults below select opposite
		// entries so that a direct tick of the checkbox converts between them.
		String encoding[] = {"GB2312", "Big5"};
	        for (int i = 0; i < encoding.length; i++)	{
	        	fromEncodingCombo.addItem(encoding[i]);
	        	toEncodingCombo.addItem(encoding[i]);
	        }
	       // Both combos stay disabled until onConvertEncodingChanged enables them with the
	       // checkbox.
	       fromEncodingCombo.setEnabled(false);
	       toEncodingCombo.setEnabled(false);
	       fromEncodingCombo.setSelectedIndex(1);
	       toEncodingCombo.setSelectedIndex(0);
		encodingLabel = new JLabel(JCliResource.getDlgText("Public", "encoding") + ":");
		encodingLabel.setBounds(25, 150, 60, 20);
	    String[] encodingDesc = EncodingSupport.getSupportedEncodingDescriptions();
	    encodingCombo = new JComboBox(encodingDesc);
	    // Preselects the description matching the JVM's file.encoding when EncodingSupport knows
	    // it; otherwise the combo keeps its first entry.
	    String newEncoding = System.getProperty("file.encoding");
	    if (newEncoding != null) {
	        String desc = EncodingSupport.getEncodingDescriptionByName(newEncoding);
	        if (desc != null) {
		        encodingCombo.setSelectedItem(desc);
	        }
		}
	    encodingCombo.setBounds(120, 150, 220, 20);
		languageLabel.setBounds(25, 180, 90, 20);
		languageCombo.setBounds(120, 180, 220, 20);
		countryLabel.setBounds(25, 210, 60, 20);
		countryCombo.setBounds(120, 210, 220, 20);
		dataSourceLabel = new JLabel(JCliResource.getDlgText("AdvanceRunDlg", "labDataSource"));
		dataSourceLabel.setBounds(25, 240, 200, 20);		
		defaultDbRadio = new JRadioButton(JCliResource.getDlgText("AdvanceRunDlg", "rbDefaultDB"));
		defaultDbRadio.setBounds(25, 260, 350, 20);
		customDbRadio = new JRadioButton(JCliResource.getDlgText("AdvanceRunDlg", "rbUseDB"));
		customDbRadio.setBounds(25, 290, 110, 20);
		// Makes the default and custom database choices mutually exclusive; the default is
		// selected below.
		ButtonGroup group = new ButtonGroup();
		group.add(defaultDbRadio);
		group.add(customDbRadio);
		dbUserField = new JTextField();
		dbUserField.setBounds(135, 290, 65, 20);
		dbUserField.setDoubleBuffered(true);
		dbUserField.setText("");
		dbUserField.setColumns(0);
		passwordLabel = new JLabel(JCliResource.getDlgText("Public", "password") + ":");
		passwordLabel.setBounds(215, 290, 65, 20);
		dbPasswordField = new JPasswordField();
		dbPasswordField.setBounds(275, 290, 65, 20);
		
		listenerCheck.setBounds(25, 330, 195, 20);
		listenerClassField.setBounds(230, 330, 110, 20);
		
		zipCheck.setBounds(25, 365, 195, 20);
		
		sheetLabel.setEnabled(true);
		sheetCombo.setEnabled(true);
		// The style group controls start disabled and follow referGroupsCheck through
		// onReferGroupsChanged.
		styleGroupLabel.setEnabled(false);
		styleGroupCombo.setEnabled(false);
		languageLabel.setEnabled(true);
		languageLabel.setRequestFocusEnabled(true);
		// The language and country controls start disabled; loadLanguages enables them only when
		// the server lists at least one language.
		languageCombo.setEnabled(false);
		countryLabel.setEnabled(true);
		countryCombo.setEnabled(false);
		
		defaultDbRadio.setSelected(true);
		dataSourceLabel.setEnabled(true);
		
		listenerCheck.setSelected(false);
		listenerClassField.setEnabled(false);
		
		zipCheck.setSelected(false);
		
		// browseCatalogButton lives on reportPanel but gets its listener here; every listener
		// below routes through actionPerformed.
		browseCatalogButton.addActionListener(this);
		referGroupsCheck.addActionListener(this);
		convertEncodingCheck.addActionListener(this);
		defaultDbRadio.addActionListener(this);
		customDbRadio.addActionListener(this);
		listenerCheck.addActionListener(this);
		
		dataPanel.add(referGroupsCheck, null);
		dataPanel.add(styleGroupLabel, null);
		dataPanel.add(styleGroupCombo, null);
		dataPanel.add(sheetLabel, null);
		dataPanel.add(sheetCombo, null);
		dataPanel.add(descriptionLabel, null);
		dataPanel.add(listenerCheck, null);
		dataPanel.add(listenerClassField, null);
		dataPanel.add(zipCheck, null);
		dataPanel.add(convertEncodingCheck, null);
		dataPanel.add(convertLabel, null);
		dataPanel.add(fromEncodingCombo, null);
		dataPanel.add(toEncodingLabel, null);
		dataPanel.add(toEncodingCombo, null);
		dataPanel.add(countryLabel, null);
		dataPanel.add(countryCombo, null);
		dataPanel.add(languageLabel, null);
		dataPanel.add(languageCombo, null);
		dataPanel.add(encodingLabel, null);
		dataPanel.add(encodingCombo, null);
		dataPanel.add(passwordLabel, null);
		dataPanel.add(dataSourceLabel, null);
		dataPanel.add(defaultDbRadio, null);
		dataPanel.add(customDbRadio, null);
		dataPanel.add(dbUserField, null);
		dataPanel.add(dbPasswordField, null);
		
	}
	
	/**
     * Initialize the archivePanel
     */
	private void initArchivePanel() {
		archivePanel.setLayout(null);
		
		autoArchiveCheck.setBounds(5, 5, 200, 20);
		resultLocationLabel.setBounds(10, 30, 100, 20);
		buildInFolderRadio.setBounds(15, 50, 200, 20);
		customFolderRadio.setBounds(15, 70, 200, 20);
		browseButton.setBounds(250, 70, 90, 20);
		folderLabel.setBounds(20, 90, 100, 20);
		folderValueLabel.setBounds(120, 90, 300, 20);
		resultNameLabel.setBounds(20, 110, 100, 20);
		resultNameField.setBounds(120, 110, 250, 20);
		// The two location radios are exclusive, and the built-in folder starts selected, matching
		// archiveLocation 0 set in the constructor.
		ButtonGroup locationGroup = new ButtonGroup();
		buildInFolderRadio.setSelected(true);
		locationGroup.add(buildInFolderRadio);
		locationGroup.add(customFolderRadio);
		
		archivePolicyCheck.setBounds(10, 135, 150, 20);
		archiveAsNewRadio.setBounds(15, 155, 175, 20);
		maxVersionField.setBounds(170, 155, 40, 20);
		replaceOldRadio.setBounds(190, 155, 200, 20);
		maxAmountLabel.setBounds(15, 175, 180, 20);
		maxVersionField.setBounds(190, 175, 40, 20);
		// "Archive as new" and "replace old" are exclusive; archiveAsNewRadio is preselected
		// further down.
		ButtonGroup versionPolicyGroup = new ButtonGroup();
		versionPolicyGroup.add(archiveAsNewRadio);
		versionPolicyGroup.add(replaceOldRadio);
		
		docAutoDeleteCheck.setBounds(10, 200, 200, 20);
		expireInRadio.setBounds(15, 220, 130, 20);
		expireDaysField.setBounds(155, 220, 50, 20);
		expireDaysField.setText("30");
		daysLabel.setBounds(215, 220, 80, 20);
		expireAfterRadio.setBounds(15, 240, 140, 20);
		yearLabel.setBounds(155, 240, 30, 20);
		yearField.setBounds(185, 240, 30, 20);
		monthLabel.setBounds(220, 240, 40, 20);
		monthField.setBounds(260, 240, 30, 20);
		dayLabel.setBounds(295, 240, 30, 20);
		dayField.setBounds(325, 240, 30, 20);
		// The two expiry modes are exclusive; expireInRadio is preselected further down, so
		// applyArchiveOptions always finds one chosen.
		ButtonGroup expireGroup = new ButtonGroup();
		expireGroup.add(expireInRadio);
		expireGroup.add(expireAfterRadio);
		
		userPermissionCheck.setBounds(10, 265, 200, 20);
		
		// Built with the current state of userPermissionCheck, which is unticked at this point,
		// plus the folder and report paths; a failure is reported and leaves permissionsPage null.
		try {
			permissionsPage = new PermissionsPage(parentFrame, folderPath, reportName, 
					userPermissionCheck.isSelected(), false, true);
		} catch (Exception e) {
			JDebug.WARNING(e);
			JOptionPane.showMessageDialog(parentFrame, e, "Error", JOptionPane.ERROR_MESSAGE);
		}
		if(permissionsPage != null)
			permissionsPage.setBounds(10, 285, 400, 250);
		
		// Every archive control starts disabled; onAutoArchiveChanged is the single place that
		// turns them back on as a group.
		resultLocationLabel.setEnabled(false);
		browseButton.setEnabled(false);
		buildInFolderRadio.setEnabled(false);
		customFolderRadio.setEnabled(false);
		browseButton.setEnabled(false);
		folderLabel.setEnabled(false);
		folderValueLabel.setEnabled(false);
		resultNameLabel.setEnabled(false);
		resultNameField.setEnabled(false);
		
		archivePolicyCheck.setEnabled(false);
		archiveAsNewRadio.setEnabled(false);
		archiveAsNewRadio.setSelected(true);
		maxAmountLabel.setEnabled(false);
		maxVersionField.setEnabled(false);
		replaceOldRadio.setEnabled(false);
		docAutoDeleteCheck.setEnabled(false);
		expireInRadio.setEnabled(false);
		expireInRadio.setSelected(true);
		expireDaysField.setEnabled(false);
		daysLabel.setEnabled(false);
		expireAfterRadio.setEnabled(false);
		yearLabel.setEnabled(false);
		yearField.setEnabled(false);
		monthLabel.setEnabled(false);
		monthField.setEnabled(false);
		dayLabel.setEnabled(false);
		dayField.setEnabled(false);
		userPermissionCheck.setEnabled(false);
		if(permissionsPage != null)
			permissionsPage.setEnabled(false);
		
		autoArchiveCheck.addActionListener(this);
		buildInFolderRadio.addActionListener(this);
		customFolderRadio.addActionListener(this);
		archivePolicyCheck.addActionListener(this);
		browseButton.addActionListener(this);
		docAutoDeleteCheck.addActionListener(this);
		expireInRadio.addActionListener(this);
		expireAfterRadio.addActionListener(this);
		userPermissionCheck.addActionListener(this);
		
		archivePanel.add(autoArchiveCheck, null);
		archivePanel.add(resultLocationLabel, null);
		archivePanel.add(buildInFolderRadio, null);
		archivePanel.add(customFolderRadio, null);
		archivePanel.add(browseButton, null);
		archivePanel.add(folderLabel, null);
		archivePanel.add(folderValueLabel, null);
		archivePanel.add(resultNameLabel, null);
		archivePanel.add(resultNameField, null);
		archivePanel.add(archivePolicyCheck, null);
		archivePanel.add(archiveAsNewRadio, null);
		archivePanel.add(replaceOldRadio, null);
		archivePanel.add(maxAmountLabel, null);
		archivePanel.add(maxVersionField, null);
		archivePanel.add(docAutoDeleteCheck, null);
		archivePanel.add(expireInRadio, null);
		archivePanel.add(expireAfterRadio, null);
		archivePanel.add(daysLabel, null);
		archivePanel.add(expireDaysField, null);
		archivePanel.add(yearLabel, null);
		archivePanel.add(yearField, null);
		archivePanel.add(monthLabel, null);
		archivePanel.add(monthField, null);
		archivePanel.add(dayLabel, null);
		archivePanel.add(dayField, null);
		// The permission checkbox and page are placed only when a non-empty user name is known.
		if(userName != null && userName.length() > 0){
			archivePanel.add(userPermissionCheck, null);
			if(permissionsPage != null)
				archivePanel.add(permissionsPage);
		}
	}
	
	/**
     * Close current dialog window 
     */
	private void closeDialog() {
		// Releases the dialog's window resources; for a modal dialog this also returns control to
		// the caller that showed it.
		this.dispose();
	}
	
	private void onCancel(ActionEvent e){
		closeDialog();
	}
	
	private void onHelp(ActionEvent e){
		JHelp.helpLink(30001);
	}
	
	/**
	 * Runs in order: destination check, collection of the chosen options, archive options,
	 * encoding conversion, duration options, then the viewer call; any early return leaves the
	 * dialog open so the user can correct input.
	 */
	private void runReport(){
		try{
			// Only custom folders (location 1 or 2) need their destination checked; the built-in
			// location has no user-chosen path.
			if(autoArchiveCheck.isSelected() && archiveLocation != 0){
				//Check */DestinationPath
				String rField = getArchiveDestination();
				NodeInfo targetNode = null;
				try{
					// Lookup errors are ignored so that a destination which does not exist yet is
					// accepted as a new result.
					targetNode = JRClient.getNodeInfo(parentFrame, folderPath, rField);
				}catch(Exception e){
					//Do nothing
				}
				// An existing node that is not a result blocks the run; e.g. if the destination
				// names an existing folder, the warning is shown and the method returns.
				if(targetNode != null && !targetNode.isResult()){
					JOptionPane.showMessageDialog(parentFrame, 
	                        JCliResource.getMessage("AdvanceRunDlg.Error1", rField), 
	                            JCliResource.getDlgText("Public","warning"), JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			//Get all selection
			String sheetName = (String)sheetCombo.getSelectedItem();
			
			if(sheetName != null){
				// Recovers the sheet name from the combo text; e.g. "Main [Summary]" has '[' at
				// index 5, so substring(0, 4) gives "Main".
				sheetName = sheetName.substring(0, sheetName.indexOf('[') - 1);
			}
			
			String styleName = (String)styleGroupCombo.getSelectedItem();
			String listenerName = listenerClassField.getText();
			String usr = dbUserField.getText();
			// getPassword returns a char array, which is copied into a String to be placed in the
			// parameter table.
			String pswd = new String(dbPasswordField.getPassword());
			
			
			Hashtable addiParam = new Hashtable();
			addiParam.put("jrs.report", this.reportName);
			addiParam.put("jrs.path", reportName); 
            addiParam.put("jrs.catalog", catalogPath);
            
            // Unlike refreshData, the run sends the version number of the selected entry, and only
            // when a version is selected.
            MiniVersionRecord rptVer = (MiniVersionRecord)reportVersionCombo.getSelectedItem();
            if(rptVer != null){
                addiParam.put("jrs.rpt_version", rptVer.getVersionNum());
            } //end if
            MiniVersionRecord catVer = (MiniVersionRecord)catalogVersionCombo.getSelectedItem();
            if(catVer != null){
            		addiParam.put("jrs.cat_version", catVer.getVersionNum());
            } //end if
            
            // The merge comes after the base keys, so a parameter of the same name replaces them,
            // while every key written later in this method replaces a parameter of the same name.
            if(paramValues != null){
                //Parameter values set in the parameters dialog
                addiParam.putAll(paramValues);
                addiParam.put("jrs.param_file", "true");
            } //end if
            // jrs.use_def_db_user is always sent; the database user and password are added only
            // when the custom choice is selected.
            if(defaultDbRadio.isSelected()){
            		addiParam.put("jrs.use_def_db_user", "true");
            }else{
            		addiParam.put("jrs.use_def_db_user", "false");
            		if(usr != null)
            			addiParam.put("jrs.db_user", usr);
            		if(pswd != null)
            			addiParam.put("jrs.db_pswd", pswd);
            }
            
            // Sends the selected language id and country code as shown; the country may be an
            // empty string for a language-only locale.
            if(languageCombo.getSelectedIndex() != -1){
            		addiParam.put("jrs.rpt_language", languageCombo.getSelectedItem());
            }
            
            if(countryCombo.getSelectedIndex() != -1){
            		addiParam.put("jrs.rpt_country", countryCombo.getSelectedItem());
            }
            
            // The combo shows descriptions, so the selection is turned back into an encoding name
            // before sending.
            if(encodingCombo.getSelectedIndex() != -1){
            		addiParam.put("jrs.rpt_encoding", 
            				EncodingSupport.getEncodingNameByDescription((String)encodingCombo.getSelectedItem()));
            }
            
            // The sheet name is placed inside the key itself, e.g. "jrs.report_sheet$Main" mapped
            // to "true".
            if(sheetCombo.getSelectedIndex() != -1){
            		addiParam.put("jrs.report_sheet$" + sheetName, "true");
            }
               
            // A style group is sent only when the refer-groups box is ticked and the combo
            // actually holds a selection.
            if(referGroupsCheck.isSelected() && styleName != null){
            		addiParam.put("jrs.has_style","true");
                addiParam.put("jrs.style_group", styleName);
            }
            
            if(listenerCheck.isSelected() && listenerName != null){
            		addiParam.put("jrs.task_listener_class", listenerName);
            }
            
            if(zipCheck.isSelected()){
            		addiParam.put("jrs.zip_result","true");
            }
            
            // A false result means a custom location was chosen without a folder or result name;
            // the run is stopped with the dialog still open.
            if(!applyArchiveOptions(addiParam)){
            		JOptionPane.showMessageDialog(parentFrame, JCliResource.getMessage("AdvanceRunDlg.Error2"), 
                    JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
            		return;
            }
            
            if(convertEncodingCheck.isSelected()){
            		addiParam.put("jrs.has_convert_enc", "true");
            		
            		// Index 0 of either encoding combo maps to "0" and any other index to "2".
            		if(fromEncodingCombo.getSelectedIndex() == 0){    
            			addiParam.put("jrs.from_encoding", String.valueOf(0));
            		}else{
            			addiParam.put("jrs.from_encoding", String.valueOf(2));
            		}
            		if(toEncodingCombo.getSelectedIndex() == 0){
            			addiParam.put("jrs.to_encoding", String.valueOf(0));
            		}else{
            			addiParam.put("jrs.to_encoding", String.valueOf(2));
            		}
            }
            
            // Duration settings are copied key by key from the panel's Properties only when the
            // server has duration enabled for this folder.
            if(JRClient.isEnableDuration(parentFrame, folderPath)){
				Properties pros = new Properties();
				pros = durationPanel.toProperties(pros);
				for( Enumeration e = pros.keys(); e.hasMoreElements();){
					Object key = e.nextElement();
					addiParam.put(key, pros.get(key));
				}
			}
            
            
            	//Run and view the report
            	JRClientGUI.viewEx(parentFrame, folderPath + reportName, reportName, addiParam);
            	dispose();
		}catch(Throwable e){
			JDebug.WARNING(e);
			if (e instanceof ParamCanceledException){
				//Response to a canceled parameters set window
			}else{
				JOptionPane.showMessageDialog(parentFrame, e.getMessage(), 
	                       JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * jrs.auto_archive is written as "false" first so the key is present even when archiving is
	 * off; returns false only for a custom location with no destination.
	 */
	private boolean applyArchiveOptions(Hashtable addiParam){
		addiParam.put("jrs.auto_archive", "false");
		if(autoArchiveCheck.isSelected()){
			String archiveDestination = getArchiveDestination();
			if(archiveLocation > 0 && archiveDestination == null){
				return false;
			}
			addiParam.put("jrs.auto_archive", "true");
			// Location 1 sends the path under the "my" key; location 2 sends it under the "public"
			// key and may add permission settings, which permissionsPage writes into the same
			// table.
			if(archiveLocation == 1){
				addiParam.put("jrs.archive_my_destination", archiveDestination);
			}else if(archiveLocation == 2){
				addiParam.put("jrs.archive_public_destination", archiveDestination);
				if(userPermissionCheck.isSelected()){
					addiParam.put("jrs.define_permission", String.valueOf(true));
					permissionsPage.getValues(addiParam);
				}
			}
			
			// The location travels as "0", "1" or "2", matching archiveLocation.
			addiParam.put("jrs.archive_location", String.valueOf(archiveLocation));
			String maxVersionStr = maxVersionField.getText();
			if(maxVersionStr == null || maxVersionStr.trim().length() == 0){
				maxVersionStr = "0";
			}
			// Archiving to target location
			if(archiveLocation > 0){
				//Other
				if(archivePolicyCheck.isSelected()){
					addiParam.put("jrs.need_maxversion", "true");
					addiParam.put("jrs.maxversion", maxVersionStr);
					addiParam.put("jrs.enable_archive_policy","true");
					// Exactly one of the two policy keys is added, following the exclusive radio
					// group.
					if(archiveAsNewRadio.isSelected()){
						addiParam.put("jrs.archive_new_version","true");
					}else{
						//Replace old version
						addiParam.put("jrs.replace_old_version","true");
					}
				}
				
			}else{
				//BuildIn
				addiParam.put("jrs.need_maxversion", "true");
				addiParam.put("jrs.maxversion", maxVersionStr);
			}
			
			//Whether auto delete result doc.
			if(docAutoDeleteCheck.isSelected()){
				addiParam.put("jrs.need_expire", "true");
				if(expireInRadio.isSelected()){
					//Expire in ...
					addiParam.put("jrs.auto_delete_method", "0");
					addiParam.put("jrs.expire_days", expireDaysField.getText());
				}else if(expireAfterRadio.isSelected()){
					//Expire after ...
					addiParam.put("jrs.auto_delete_method", "1");
					addiParam.put("jrs.auto_delete_year", yearField.getText());
					addiParam.put("jrs.auto_delete_month", monthField.getText());
					addiParam.put("jrs.auto_delete_date", dayField.getText());
				}
			}
			
		}
		return true;
	}

	/**
	 * Dispatches on the identity of the event source; sources not listed are ignored. The version
	 * combos also fire here when their selection changes in code, e.g. during refreshData(2).
	 */
	public void actionPerformed(ActionEvent e) {
		Object target = e.getSource();
		//Operation classification
		if(target == runButton){
			onRun(e);
		}else if(target == cancelButton){
			onCancel(e);
		}else if(target == helpButton){
			onHelp(e);
		}else if(target == referGroupsCheck){
			onReferGroupsChanged(e);
		}else if(target == reportVersionCombo){
			onReportVersionChanged(e);
		}else if(target == catalogVersionCombo){
			onCatalogVersionChanged(e);
		}else if(target == autoArchiveCheck){
			onAutoArchiveChanged(e);
		}else if(target == archivePolicyCheck){
			onArchivePolicyChanged(e);
		}else if(target == docAutoDeleteCheck){
			onDocAutoDeleteChanged(e);
		}else if(target == expireInRadio){
			onExpireInChanged(e);
		}else if(target == expireAfterRadio){
			onExpireAfterChanged(e);
		}else if(target == userPermissionCheck){
			onUserPermissionChanged(e);
		}else if(target == defaultDbRadio){
			onDefaultDbChanged(e);
		}else if(target == customDbRadio){
			onCustomDbChanged(e);
		}else if(target == listenerCheck){
			onListenerChanged(e);
		}else if(target == browseButton){
			onBrowseFolder(e);
		}else if(target == browseCatalogButton){
			onBrowseCatalog(e);
		}else if(target == buildInFolderRadio){
			onBuildInFolder(e);
		}else if(target == customFolderRadio){
			onCustomFolder(e);
		}else if(target == parametersButton){
			onParameters(e);
		}else if(target == convertEncodingCheck){
			onConvertEncodingChanged(e);
		}
	}
	
	private void onConvertEncodingChanged(ActionEvent e){
		// Both encoding combos follow the checkbox; runReport reads them only while it is ticked.
		boolean selected = this.convertEncodingCheck.isSelected();
		fromEncodingCombo.setEnabled(selected);
		toEncodingCombo.setEnabled(selected);
	}
	
	/**
     * Occurs when "Parameters" button is clicked
     * @param e Event
     */
	private void onParameters(ActionEvent e){
		try {
            // The language combo holds language ids produced by groupByLanguage; with no languages
            // loaded, the selection is null and the default locale is used.
            String locIdStr = (String) languageCombo.getSelectedItem();
            Locale locale = (locIdStr == null) ? Locale.getDefault() : LocaleUtil.getLocalebyId(locIdStr);
            Hashtable addiParam = new Hashtable();
            
            if(this.reportName != null)
            		addiParam.put("jrs.report", this.reportName);
            	
            if(this.catalogPath != null)
            		addiParam.put("jrs.catalog", this.catalogPath);
            	
            MiniVersionRecord mrec = (MiniVersionRecord) this.reportVersionCombo.getSelectedItem();
            if(mrec != null)
            		addiParam.put("jrs.rpt_version", mrec.getVersionNum());
            	
            mrec = (MiniVersionRecord) this.catalogVersionCombo.getSelectedItem();
            if(mrec != null)
            		addiParam.put("jrs.cat_version", mrec.getVersionNum());
            
            // Sends the selected sheet in the same "jrs.report_sheet$" form as runReport, so the
            // parameters are gathered for that sheet.
            String curSheet = (String) sheetCombo.getSelectedItem();
            		
            if(curSheet != null){
            		String sheetName = curSheet.substring(0, curSheet.indexOf('[') - 1);
            		addiParam.put("jrs.report_sheet$" + sheetName, "true");
            }
            
            // The result replaces any earlier parameter values; when the prompt is cancelled, the
            // exception skips this assignment and the previous values remain.
            this.paramValues = JRClientGUI.getParamValues(this.parentFrame, 
            		this.folderPath, null, locale, addiParam);

        } catch (Exception exception) {
            JDebug.WARNING(exception);
            if (exception instanceof ParamCanceledException) {
                
            } else {
                JOptionPane.showMessageDialog(this.parentFrame, exception.getMessage(), 
                        JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
            }
        }
	}
	
	private void onCustomFolder(ActionEvent e){
		// The folder and result name controls are enabled only while auto-archive is ticked.
		boolean enable = true & autoArchiveCheck.isSelected();
		browseButton.setEnabled(enable);
		folderLabel.setEnabled(enable);
		folderValueLabel.setEnabled(enable);
		resultNameLabel.setEnabled(enable);
		resultNameField.setEnabled(enable);
		
		// The location is chosen from the folder already shown: a path under userFolderPath gives
		// 1, anything else gives 2.
		if(this.folderValueLabel.getText().startsWith(userFolderPath)){
			this.archiveLocation = 1;//My Folder
		}else{
			this.archiveLocation = 2;//Public Folder
		}
		updateArchiveControls(e);
	}
	
	private void onBuildInFolder(ActionEvent e){
		browseButton.setEnabled(false);
		folderLabel.setEnabled(false);
		folderValueLabel.setEnabled(false);
		resultNameLabel.setEnabled(false);
		resultNameField.setEnabled(false);
		// Switching back to built-in disables the path controls; updateArchiveControls then
		// re-enables the version limit.
		this.archiveLocation = 0;//Build In
		updateArchiveControls(e);
	}
	
	private void onBrowseFolder(ActionEvent e){
		CliOpenDirDlg dialog = null;
		String folder = this.folderValueLabel.getText();
		// Opens the folder chooser at the folder currently shown, with "/" passed as the last
		// argument; the result is read as soon as show() returns.
		dialog = new CliOpenDirDlg(this.parentFrame, this.folderPath, 
        		folder, "/");
    	dialog.show();
    	if(!dialog.isCancel()){
    		String newFolder = dialog.getDirectory();
    		folderValueLabel.setText(newFolder);
    		this.folderValueLabel.setToolTipText(newFolder);
    		// Choosing a folder also reclassifies the location with the same prefix rule as
    		// onCustomFolder, then refreshes the dependent controls.
    		if(newFolder.startsWith(this.userFolderPath)){
    			this.archiveLocation = 1;
    		}else{
    			this.archiveLocation = 2;
    		}
    		updateArchiveControls(e);
    	}
	}
	
	private void onBrowseCatalog(ActionEvent e){
		// Splits the catalog path at its last '/'; the name keeps its leading slash because the
		// substring starts at that index, e.g. "/db/demo.cat" gives folder "/db" and name
		// "/demo.cat", and "/demo.cat" gives folder "/".
		int index = this.catalogPath.lastIndexOf("/");
		String oldFolder = null;
		String catName = null;
		if(index == 0){
			oldFolder = "/";
		}else{
			oldFolder = this.catalogPath.substring(0, index);
		}
		catName = this.catalogPath.substring(index);
 		CliOpenCatDlg dialog = new CliOpenCatDlg(this.parentFrame, this.folderPath, 
            		oldFolder, catName);
        	// On a non-cancelled choice, refreshData(2) reloads the catalog versions, style
        	// groups, sheets and parameter descriptions; the report versions and the language list
        	// are kept.
        	if(!dialog.isCancel()){
        		this.catalogPath = dialog.getCatalog();
        		this.catalogValueLabel.setText(this.catalogPath);
        		this.catalogValueLabel.setToolTipText(this.catalogPath);
        		refreshData(2);
        	}
	}
	
	private void onRun(ActionEvent e){
		//Do run
		runReport();
	}
	
	private void onReferGroupsChanged(ActionEvent e){
		// Only enables or disables the style group controls; the style choice is sent only at run
		// time and only while the box is ticked.
		boolean selected = referGroupsCheck.isSelected();
		styleGroupLabel.setEnabled(selected);
		styleGroupCombo.setEnabled(selected);
	}
	
	private void onCatalogVersionChanged(ActionEvent e){
		// Keeps the tooltip in step with the selection so long version texts can still be read in
		// full.
		this.catalogVersionCombo.setToolTipText(this.catalogVersionCombo.getSelectedItem() != null ? 
                this.catalogVersionCombo.getSelectedItem().toString() : "");
	}
	
	private void onReportVersionChanged(ActionEvent e){
		this.reportVersionCombo.setToolTipText(this.reportVersionCombo.getSelectedItem() != null ? 
                this.reportVersionCombo.getSelectedItem().toString() : "");
		
	}
	
	/**
	 * Recomputes the whole archive tab from three inputs: the auto-archive box, archiveLocation,
	 * and the policy, auto-delete and permission boxes. The built-in location keeps the path and
	 * policy radios disabled, and the permission controls need location 2.
	 */
	private void onAutoArchiveChanged(ActionEvent e){
		boolean enable = autoArchiveCheck.isSelected();
		resultLocationLabel.setEnabled(enable);
		browseButton.setEnabled(enable);
		buildInFolderRadio.setEnabled(enable);
		customFolderRadio.setEnabled(enable);
		// The browse button enabled just above is disabled again here, because the built-in
		// location has no path to browse.
		if(this.archiveLocation == 0){
			archiveAsNewRadio.setEnabled(false);
			replaceOldRadio.setEnabled(false);
			browseButton.setEnabled(false);
			folderLabel.setEnabled(false);
			folderValueLabel.setEnabled(false);
			resultNameLabel.setEnabled(false);
			resultNameField.setEnabled(false);
		}else{
			// The policy radios need both auto-archive and the policy box.
			boolean enable1 = enable & archivePolicyCheck.isSelected();
			archiveAsNewRadio.setEnabled(enable1);
			replaceOldRadio.setEnabled(enable1);
			browseButton.setEnabled(enable);
			folderLabel.setEnabled(enable);
			folderValueLabel.setEnabled(enable);
			resultNameLabel.setEnabled(enable);
			resultNameField.setEnabled(enable);
		}
		archivePolicyCheck.setEnabled(enable);
		maxAmountLabel.setEnabled(enable);
		maxVersionField.setEnabled(enable);
		docAutoDeleteCheck.setEnabled(enable);
		// The expiry fields need both auto-archive and the auto-delete box; onDocAutoDeleteChanged
		// applies the same rule and must stay consistent with this one.
		boolean enable1 = enable & docAutoDeleteCheck.isSelected();
		expireInRadio.setEnabled(enable1);
		expireDaysField.setEnabled(enable1);
		daysLabel.setEnabled(enable1);
		expireAfterRadio.setEnabled(enable1);
		yearLabel.setEnabled(enable1);
		yearField.setEnabled(enable1);
		monthLabel.setEnabled(enable1);
		monthField.setEnabled(enable1);
		dayLabel.setEnabled(enable1);
		dayField.setEnabled(enable1);
		// The permission checkbox is offered only for a public-folder destination, and the page is
		// enabled only when that box is ticked too.
		enable1 = enable & (this.archiveLocation == 2);
		userPermissionCheck.setEnabled(enable1);
		enable1 = enable1 & userPermissionCheck.isSelected();
		if(permissionsPage != null)
			permissionsPage.setEnabled(enable1);
	}
	
	private void onArchivePolicyChanged(ActionEvent e){
		if(this.archiveLocation != 0){
			// Only custom locations use the policy radios, and they need both the policy box and
			// auto-archive.
			boolean enable = archivePolicyCheck.isSelected() & autoArchiveCheck.isSelected();
			archiveAsNewRadio.setEnabled(enable);
			replaceOldRadio.setEnabled(enable);
			
			enable = enable | (this.archiveLocation == 0);
			maxAmountLabel.setEnabled(enable); //maxVersion is available when BuildIn
			maxVersionField.setEnabled(enable); //maxVersion is available when BuildIn
		}
	}
	
	private void onUserPermissionChanged(ActionEvent e){
		// Follows the checkbox alone; the callers that change location or auto-archive re-apply
		// the location rule through updateArchiveControls and onAutoArchiveChanged.
		boolean enable = this.userPermissionCheck.isSelected();
		if(this.permissionsPage != null)
			this.permissionsPage.setEnabled(enable);
	}
	
	private void onExpireInChanged(ActionEvent e){
		
	}
	
	private void onExpireAfterChanged(ActionEvent e){
		
	}
	
	private void onDocAutoDeleteChanged(ActionEvent e){
		// Both boxes must be ticked before any expiry input is editable.
		boolean enable = autoArchiveCheck.isSelected() & docAutoDeleteCheck.isSelected();
		expireInRadio.setEnabled(enable);
		expireDaysField.setEnabled(enable);
		daysLabel.setEnabled(enable);
		expireAfterRadio.setEnabled(enable);
		yearLabel.setEnabled(enable);
		yearField.setEnabled(enable);
		monthLabel.setEnabled(enable);
		monthField.setEnabled(enable);
		dayLabel.setEnabled(enable);
		dayField.setEnabled(enable);
	}
	
	private void onListenerChanged(ActionEvent e){
		boolean enable = listenerCheck.isSelected();
		listenerClassField.setEnabled(enable);
	}
	
	private void onCustomDbChanged(ActionEvent e){
		// Both database radio handlers read customDbRadio, so either click gives the same result:
		// the credential fields are editable only while the custom choice is selected.
		boolean enable = customDbRadio.isSelected();
		dbUserField.setEnabled(enable);
		dbPasswordField.enableInputMethods(enable);
		dbPasswordField.setEnabled(enable);
	}
	
	private void onDefaultDbChanged(ActionEvent e){
		boolean enable = customDbRadio.isSelected();
		dbUserField.setEnabled(enable);
		dbPasswordField.enableInputMethods(enable);
		dbPasswordField.setEnabled(enable);
	}
	
	private void updateArchiveControls(ActionEvent e){
        // Called after every location change; the permission controls need both auto-archive and
        // the public location (2).
        boolean enable = (this.archiveLocation == 2) & this.autoArchiveCheck.isSelected();
        userPermissionCheck.setEnabled(enable);
        enable = enable & userPermissionCheck.isSelected();
        if(permissionsPage != null)
            permissionsPage.setEnabled(enable);
        
        // The built-in location always uses the version limit and never the new-or-replace choice;
        // other locations enable the policy box with auto-archive, and the limit and radios only
        // when the policy box is ticked as well.
        if (this.archiveLocation == 0) {//Build In
            maxAmountLabel.setEnabled(true);//maxVersion is available when BuildIn
            maxVersionField.setEnabled(true);//maxVersion is available when BuildIn
            archiveAsNewRadio.setEnabled(false);
            replaceOldRadio.setEnabled(false);
        } else {//Other Folder
            enable = autoArchiveCheck.isSelected();
            this.archivePolicyCheck.setEnabled(enable);
            enable = enable & this.archivePolicyCheck.isSelected();
            this.maxAmountLabel.setEnabled(enable);
            this.maxVersionField.setEnabled(enable);
            this.archiveAsNewRadio.setEnabled(enable);
            this.replaceOldRadio.setEnabled(enable);
        }
	}
	
	/**
	 * Joins folder and result name into one path, or returns null when either is blank; e.g.
	 * "/sales" and "q1" give "/sales/q1", and "/" and "q1" give "/q1".
	 */
	private String getArchiveDestination() {
		String str1 = this.folderValueLabel.getText();
		String str2 = this.resultNameField.getText();
		//Validate first
		
		if ((str1 == null) || (str2 == null) || 
			 (str1.trim().length() == 0) || (str2.trim().length() == 0)) {
			return null;
		}
		if (str1.endsWith("/") || str2.startsWith("/")) {
			return (str1 + str2);
		} else {
			return (str1 + "/" + str2);
		}	
	}
	
	/**
	 * Initialization of Language and Country combo box
	 */
	private void loadLanguages(){
		try{
			// Everything is disabled first, so the controls stay disabled when the server returns
			// no languages or the call throws.
			languageLabel.setEnabled(false);
			languageCombo.setEnabled(false);
			countryLabel.setEnabled(false);
			countryCombo.setEnabled(false);
			// The item listener is removed during the fill because addItem auto-selects the first
			// item and would call onLanguageChanged while languageCountries rows are still
			// unfilled; it is added back once the fill is complete.
			languageCombo.removeItemListener(this);
			Hashtable temp = new Hashtable();
			temp.put("jrs.catalog", catalogPath);
			temp.put("jrs.report", reportName);
			
			Vector localIdes = JRClient.getAvailableLanguages(parentFrame, folderPath, userName, temp);
			
			if(localIdes != null && localIdes.size() > 0){
				Object[] languages = null, temp2;
				Object[][] countries = (Object[][])null;
				
				Hashtable grouped = groupByLanguage(localIdes);
				
				Vector localIdes2 = new Vector();
				
				// Languages come from the Hashtable's key enumeration, so the combo order is
				// whatever order the table yields, not sorted.
				Enumeration enm = grouped.keys();
				
				while(enm.hasMoreElements())
					localIdes2.addElement(enm.nextElement());
				
				temp2 = new Object[localIdes2.size()];
				
				for(int i = 0; i < localIdes2.size(); i++)
					temp2[i] = localIdes2.elementAt(i);
				
				languages = temp2;
					
				int len = languages.length;
				
				String[] languages2 = new String[len];
				
				countries = new Object[len][];
				
				languageCountries = new String[len][];
				
				for(int i=0; i<len; i++){
					Vector tempC = (Vector)grouped.get((String)languages[i]);
					countries[i] = new Object[tempC.size()];
					for(int j=0; j<tempC.size(); j++)
						countries[i][j] = tempC.elementAt(j);
				}
				
				// The combo items and the rows of languageCountries are filled in the same index
				// order, which onLanguageChanged relies on.
				for(int i=0; i<len; i++){
					languages2[i] = (String)languages[i];
					languageCountries[i] = new String[countries[i].length];
					languageCombo.addItem(languages2[i]);
					for(int j=0; j<countries[i].length; j++){
						languageCountries[i][j] = (String)countries[i][j];
					}
				}
				
				// Initialize the country combo with item of country[0];
				for(int i=0; i<languageCountries[0].length; i++){
					countryCombo.addItem(languageCountries[0][i]);
				}
				
				languageLabel.setEnabled(true);
				languageCombo.setEnabled(true);
				countryLabel.setEnabled(true);
				countryCombo.setEnabled(true);
				
				languageCombo.addItemListener(this);
			}
		}catch(Throwable e){
			e.printStackTrace();
			JDebug.WARNING(e);
        		JOptionPane.showMessageDialog(parentFrame , 
        				e.getMessage(), 
        				JCliResource.getDlgText("Public", "error"), 
        				JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Group by language-country result
	 * @param language_country Locale ids such as "[Language]_[Country]" or "[Language]"
	 * @return Multi-value table, [language, country] pair
	 */
	private Hashtable groupByLanguage(Vector language_country){
		// Each language is grouped once, on its first occurrence: that pass collects the country
		// of that id and of every later id with the same language, and later occurrences are
		// skipped because the key already exists. Ids must be at least 2 characters long, and
		// longer ids at least 5. E.g. ["en_US", "fr_FR", "en"] gives en -> ["US", ""] and fr ->
		// ["FR"].
		Hashtable grouped = new Hashtable();
		int len = language_country.size();
		for(int i=0; i<len; i++){
			Vector country = new Vector();
			String temp1 = (String)language_country.elementAt(i);
			// Ids are read by position: the first two characters are the language and characters 3
			// to 5 are the country. Example: ["en", "en_US", "fr_FR"] gives en -> ["", "US"] and
			// fr -> ["FR"]. A bare two-letter id gives an empty country wherever it appears.
			String tempLan = temp1.substring(0, 2);
			if(!grouped.containsKey(tempLan)){
				if(temp1.length() == 2)
					country.addElement("");
				else
					country.addElement(temp1.substring(3, 5));
			}
				
			for(int j=i+1; j<len; j++){
				String temp2 = (String)language_country.elementAt(j);
				if(!grouped.containsKey(temp2.substring(0, 2)) && tempLan.equals(temp2.substring(0, 2)))
					country.addElement(temp2.length() == 2 ? "" : temp2.substring(3, 5));
			}
			
			if(!grouped.containsKey(tempLan))
				grouped.put(tempLan, country);
		}
		return grouped;
	}

	/**
	 * A JComboBox sends a deselect and a select event for each change; each event rebuilds the
	 * country list from the current selection, so the list ends with the new language's countries.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object target = e.getSource();
		if(target == languageCombo)
			onLanguageChanged(e);
	}
	
	private void onLanguageChanged(ItemEvent e){
		// The selected index addresses the matching row of languageCountries; after refilling, the
		// country combo selects the first country of that language.
		int index = languageCombo.getSelectedIndex();
		countryCombo.removeAllItems();
		for(int i=0; i<languageCountries[index].length; i++){
			countryCombo.addItem(languageCountries[index][i]);
		}
	}
}
