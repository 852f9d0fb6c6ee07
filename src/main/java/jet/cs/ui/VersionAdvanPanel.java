/*
 * Builds a modal dialog that edits a report's archive location, archive version policy, access
 * permissions and auto-delete settings, all held as string entries in a Hashtable. The constructor
 * lays out three tabs (Archive, Permissions, Auto-Delete) and loads the initial map into them
 * through setValues. After the dialog closes, the caller checks isOK and calls getValues to write
 * the edited settings into a map. Each tab reads and writes plain "jrs." keys, or keys prefixed
 * "jrs.nonbursting$" when setNonBurst(true) has been called. The Permissions tab is enabled only
 * for a custom folder outside "/USERFOLDERPATH", and only then are its values read or written.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jet.client.ui.permission.PermissionsPage;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.util.JHelp;

/**
 * Closing with OK or Cancel only records the choice and disposes the dialog; no settings leave the
 * dialog until getValues is called.
 */
public class VersionAdvanPanel extends JDialog implements ActionListener {
    /**
     * Tabs are addressed by position: setPermissionsTabEnabled relies on the Permissions tab being
     * at index 1, so the add order in init must be kept.
     */
    private JTabbedPane  tabbedPane = new JTabbedPane();
    private Archive      archivePanel = null;
    private Permissions  permissionsPanel = null;
    private AutoDelete   autoDeletePanel = null;    
    private JRButton     okButton = new JRButton("OK");    
    private JRButton     cancelButton = new JRButton("Cancel");
    private JRButton     helpButton = new JRButton("Help");
    
    private Frame       parentFrame = null;
    /**
     * Kept for the dialog's lifetime, because Archive.getValues copies the user and
     * ALLUSERS/ALLROLES/ALLGROUPS entries from it into each output map.
     */
    private Hashtable   initialValues = null;
    private String      userName = null;
    private String      reportPath = null;
    private String      serverUrl = null;
    /**
     * Stays false unless OK was the button that closed the dialog, so closing by any other means
     * reads as a cancel.
     */
    private boolean     okPressed = false;
    private ReportListIntf reportList = null;    
    /**
     * Selects the "jrs.nonbursting$" key prefix in every tab's setValues and getValues.
     */
    private boolean     nonBurst = false; 
            

    /**
     * Both values and list must be non-null, and values must hold "jrs.user". The initial load
     * inside init always runs with nonBurst false, because setNonBurst can only be called once
     * construction has finished.
     */
    public VersionAdvanPanel(Frame parentFrame, 
                             Hashtable values, 
                             ReportListIntf list) 
    {
        super(parentFrame);
        
        this.initialValues = values;
        this.parentFrame = parentFrame;
        this.reportList = list;
        this.serverUrl = list.getServerURL();
        this.reportPath = (String) values.get("jrs.report");
        
        init();
    }

    /**
     * Steps are ordered: userName is read before Permissions is built, and the tabs are added
     * before anything touches tab index 1.
     */
    private void init() {
        setModal(true);
        setTitle("Version Advanced");
        setLocationRelativeTo(parentFrame);
        // With a null layout, every component is placed by its absolute setBounds values inside
        // the fixed 450x370 window.
        getContentPane().setLayout(null);
        setSize(450, 370);
        setResizable(false);    
        
        // Throws a NullPointerException if "jrs.user" is missing. It must run before new
        // Permissions, whose init decides from userName whether to build the permissions page.
        userName = initialValues.get("jrs.user").toString();
        
        
        // prepare each panel        
        archivePanel = new Archive();
        permissionsPanel = new Permissions(serverUrl);
        autoDeletePanel = new AutoDelete();
        
        // set bounds
        tabbedPane.setBounds(10, 10, 420, 290);
        
        // The add order fixes the indexes: Archive 0, Permissions 1, Auto-Delete 2.
        tabbedPane.add("Archive", archivePanel);
        tabbedPane.add("Permissions", permissionsPanel);
        tabbedPane.add("Auto-Delete", autoDeletePanel);   
        
        okButton.setBounds(170, 310, 80, 25);
        cancelButton.setBounds(260, 310, 80, 25);
        helpButton.setBounds(350, 310, 80, 25);

        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        getContentPane().add(tabbedPane);
        getContentPane().add(okButton);
        getContentPane().add(cancelButton);
        getContentPane().add(helpButton);
        
        // Initial value
        setPermissionsTabEnabled(false);
        // Runs after the tabs are added, because Archive.setValues reaches
        // setPermissionsTabEnabled(1) through useBuiltInLocation and useCustomLocation.
        setValues(initialValues);
    }
    
    
    /**
     * Archive tab: a choice between the built-in version folder and a custom folder plus result
     * name, and an optional archive policy (new version with a maximum count, or replace the old
     * version).
     */
    class Archive extends JPanel implements ActionListener {
        JLabel           archiveLocationLabel   = new JLabel("Archive Location:");        
        ButtonGroup      locationGroup          = new ButtonGroup();
        /**
         * The two location radios share locationGroup, so selecting one deselects the other; the
         * two policy radios likewise share versionGroup.
         */
        JRadioButton     builtInRadio           = new JRadioButton("Built-in Version Folder", true);
        JRadioButton     customRadio            = new JRadioButton("Custom Folder:");
        JRButton         browseButton           = new JRButton("Browse...");
        JLabel           folderLabel            = new JLabel("Folder:");
        /**
         * Shows the chosen custom folder path, starting as "/". Its text is the folder that
         * getValues stores and isPermissionApplicable tests.
         */
        JLabel           slashLabel             = new JLabel("/");
        JLabel           resultNameLabel        = new JLabel("Result Name:");
        JTextField       resultNameField        = new JTextField();        
        JCheckBox        archivePolicyCheck     = new JCheckBox("Apply Archive Policy");
        JRadioButton     newVersionRadio        = new JRadioButton("Archive as New Version");
        JLabel           maxVersionLabel        = new JLabel("Maximum Number of Versions:");
        /**
         * Stored as typed. The field's text is not parsed or range-checked anywhere here.
         */
        JTextField       maxVersionField        = new JTextField("0");
        JRadioButton     replaceRadio           = new JRadioButton("Replace Old Version ");
        ButtonGroup      versionGroup           = new ButtonGroup();
        
        public Archive() {
            init();
        }
        
        private void init() {
            // set layout 
            setLayout(null);
            
            // set bounds
            archiveLocationLabel.setBounds(5, 0, 200, 20);
            builtInRadio.setBounds(10, 25, 200, 20);
            customRadio.setBounds(10, 50, 100, 20);
            browseButton.setBounds(120, 50, 90, 20);
            folderLabel.setBounds(15, 75, 85, 20);
            slashLabel.setBounds(100, 75, 200, 20);
            resultNameLabel.setBounds(15, 100, 85, 20);
            resultNameField.setBounds(100, 100, 200, 20);
            locationGroup.add(builtInRadio);
            locationGroup.add(customRadio);
            builtInRadio.setSelected(true);
		
            archivePolicyCheck.setBounds(10, 135, 200, 20);
            newVersionRadio.setBounds(15, 160, 180, 20);
            maxVersionLabel.setBounds(205, 160, 150, 20);
            maxVersionField.setBounds(355, 160 , 40, 20);
            replaceRadio.setBounds(15, 185, 200, 20);
            versionGroup.add(newVersionRadio);
            versionGroup.add(replaceRadio);
            
            
            // add listeners
            builtInRadio.addActionListener(this);
            customRadio.addActionListener(this);
            browseButton.addActionListener(this);
            archivePolicyCheck.addActionListener(this);
            
            // add components
            add(archiveLocationLabel);
            add(builtInRadio);
            add(customRadio);
            add(browseButton);
            add(folderLabel);
            add(slashLabel);
            add(resultNameLabel);
            add(resultNameField);
            add(archivePolicyCheck);
            add(newVersionRadio);
            add(maxVersionLabel);
            add(maxVersionField);
            add(replaceRadio);        
        }
        
        /**
         * The built-in folder takes no path, name, permissions or policy, so all of those controls
         * are disabled.
         */
        private void useBuiltInLocation() {
            browseButton.setEnabled(false);
            folderLabel.setEnabled(false);
            slashLabel.setEnabled(false);
            resultNameLabel.setEnabled(false);
            resultNameField.setEnabled(false);
            setPermissionsTabEnabled(false);
            archivePolicyCheck.setEnabled(false);
            setVersionOptionsEnabled(false);
        }
    
        /**
         * Each listener source has its own branch; the version radios and text fields have no
         * listener and are read only in getValues.
         */
        public void actionPerformed(ActionEvent ev) {
            Object source = ev.getSource();
    		
            if ( source == builtInRadio ) {
                useBuiltInLocation();
            } else if ( source == customRadio ) {
                useCustomLocation();
            } else if ( (source == archivePolicyCheck)) {
                // The ternary comparison equals archivePolicyCheck.isSelected(). Version options
                // therefore enable only when the policy is checked and the custom location is
                // chosen; checking the policy while built-in is selected leaves them disabled.
                setVersionOptionsEnabled((1 == (archivePolicyCheck.isSelected() ? 1 : 0)) & 
                                         !(builtInRadio.isSelected()));
            } else if( source == browseButton ) {
                browseFolder();
            }
		
        }
		
	     /**
	      * Asks the report list for a folder, starting from the current one. Nothing changes when
	      * the result is null or the same path; otherwise the label and tooltip take the new path.
	      */
	     private void browseFolder() {
             String user = "/USERFOLDERPATH/";
             String s = reportList.getFolderPath(slashLabel.getText());
			if(s != null && !s.equals(slashLabel.getText()))
			{
			    slashLabel.setText(s);
			    slashLabel.setToolTipText(s);					
			    // A folder under "/USERFOLDERPATH/" keeps the Permissions tab disabled; any other
			    // folder enables it. The archive policy check becomes usable in both cases.
			    if( s.startsWith(user))
			    {
			        setPermissionsTabEnabled(false);                    
			        archivePolicyCheck.setEnabled(true);					
			    } else {
			        setPermissionsTabEnabled(true);                    
			        archivePolicyCheck.setEnabled(true);
			    }
			}
	    }
		
        /**
         * Version options follow the archive-policy check here, as they do in setValues.
         */
        private void useCustomLocation() {
            browseButton.setEnabled(true);
            folderLabel.setEnabled(true);
            slashLabel.setEnabled(true);
            resultNameLabel.setEnabled(true);
            resultNameField.setEnabled(true);
            // Version options follow the policy check's current state. During setValues this state
            // is stale, so setValues applies the loaded flag again afterwards.
            setVersionOptionsEnabled(archivePolicyCheck.isSelected());
            String user = "/USERFOLDERPATH/";
            String s = slashLabel.getText();
            // The same folder rule as browseFolder: a user-folder path disables Permissions, while
            // the default "/" or a public path enables it.
            if(s.startsWith(user))
		    {
                setPermissionsTabEnabled(false);
                archivePolicyCheck.setEnabled(true);
            } else {
                setPermissionsTabEnabled(true);                
                archivePolicyCheck.setEnabled(true);                
            }             
        }
        
        /**
         * Enables or disables the two policy radios and the maximum-count label and field
         * together.
         */
        private void setVersionOptionsEnabled(boolean flag) {
            newVersionRadio.setEnabled(flag);
            maxVersionLabel.setEnabled(flag);
            maxVersionField.setEnabled(flag);
            replaceRadio.setEnabled(flag);
        }
        
        /**
         * Loads the tab from a map; a null map changes nothing. archive_location 0 selects the
         * built-in folder, 1 loads archive_my_destination and 2 loads archive_public_destination
         * into the folder label and result name.
         */
        public void setValues(Hashtable values) {
		if (values != null)
		{
            if(VersionAdvanPanel.this.nonBurst)
            {	
                // 0 is the fallback passed for a missing or unparsable location, which leads to
                // the built-in branch.
                int     version        = CSUtil.parseInt((String) values.get("jrs.nonbursting$jrs.archive_location"), 0);
                String  needMaxVersion = (String)values.get("jrs.nonbursting$jrs.maxversion");
			    // Boolean.valueOf gives false for null or any text other than "true" in any case.
			    boolean enableArchive  = Boolean.valueOf((String)values.get("jrs.nonbursting$jrs.enable_archive_policy")).booleanValue(); // true or false
			    boolean replaceOld     = (CSUtil.getBoolean((String)values.get("jrs.nonbursting$jrs.replace_old_version")));
			    String  archiveMyDest  = (String)values.get("jrs.nonbursting$jrs.archive_my_destination");
			    String  archivePubDest = (String)values.get("jrs.nonbursting$jrs.archive_public_destination");
			    
			    if( version == 0 ) {
  			        builtInRadio.setSelected(true);
                    useBuiltInLocation();
			    } else {
			        customRadio.setSelected(true);
                    useCustomLocation();
                    if( version == 1 ) {
                        if( archiveMyDest != null &&  
                            (archiveMyDest.lastIndexOf("/") >= 0) ) {
                            // The destination splits at its last "/": "/a/b/report" gives folder
                            // "/a/b" and name "report". "/report" gives an empty folder and name
                            // "report". A destination with no "/" leaves both fields as they were.
                            slashLabel.setText(archiveMyDest.substring(0, archiveMyDest.lastIndexOf("/")));
                            resultNameField.setText(archiveMyDest.substring(archiveMyDest.lastIndexOf("/")+1));
                        }
			        } else if( version == 2 ) {
			            if( archivePubDest != null && 
                            (archivePubDest.lastIndexOf("/") >= 0) ) {
                            slashLabel.setText(archivePubDest.substring(0, archivePubDest.lastIndexOf("/")));
                            resultNameField.setText(archivePubDest.substring(archivePubDest.lastIndexOf("/")+1));
                        }			            
			        }
			    }
			        
			    if( (null != archiveMyDest) && 
                    archiveMyDest.startsWith("/USERFOLDERPATH/" + values.get("jrs.user").toString()))
			    {    
				    String fullString = new String("/USERFOLDERPATH/" + values.get("jrs.user").toString());            
				    String afterStr = archiveMyDest.substring(fullString.length());
				    int subIndex = afterStr.lastIndexOf("/");
				    afterStr = afterStr.substring(subIndex);
                }
			            
			    // Policy values are loaded only for custom locations; a built-in location leaves
			    // the policy controls disabled with their current values.
			    if( version != 0 ) {		
                    archivePolicyCheck.setSelected(enableArchive);
                    // Restores enablement from the stored flag, overriding the choice
                    // useCustomLocation made from the check box's previous state.
                    setVersionOptionsEnabled(enableArchive);
                        
                    newVersionRadio.setSelected(!replaceOld);
                    replaceRadio.setSelected(replaceOld);
                    maxVersionField.setText(needMaxVersion);
                }
            }
            else
            {    
			    // The same loading as the branch above, read from unprefixed "jrs." keys.
			    int     version        = CSUtil.parseInt((String) values.get("jrs.archive_location"), 0);
			    String  needMaxVersion = (String)values.get("jrs.maxversion");
			    boolean enableArchive  = Boolean.valueOf((String)values.get("jrs.enable_archive_policy")).booleanValue(); // true or false
			    boolean replaceOld     = (CSUtil.getBoolean((String)values.get("jrs.replace_old_version")));
                    String  archiveMyDest  = (String)values.get("jrs.archive_my_destination");
                    String  archivePubDest = (String)values.get("jrs.archive_public_destination");

                    if( version == 0 ) {
                        builtInRadio.setSelected(true);
                        useBuiltInLocation();
                    } else {
                        customRadio.setSelected(true);
                        useCustomLocation();
                    
                        if( version == 1 ) {
                            if( archiveMyDest != null &&  
                                (archiveMyDest.lastIndexOf("/") >= 0) ) {
                                slashLabel.setText(archiveMyDest.substring(0, archiveMyDest.lastIndexOf("/")));
                                resultNameField.setText(archiveMyDest.substring(archiveMyDest.lastIndexOf("/")+1));
                            }
			            } else if( version == 2 ) {
			                if( archivePubDest != null && 
                                (archivePubDest.lastIndexOf("/") >= 0) ) {
                                slashLabel.setText(archivePubDest.substring(0, archivePubDest.lastIndexOf("/")));
                                resultNameField.setText(archivePubDest.substring(archivePubDest.lastIndexOf("/")+1));
                            }			            
			            }
			        }
			        
			        if( (null != archiveMyDest) && 
                        archiveMyDest.startsWith("/USERFOLDERPATH/" + values.get("jrs.user").toString()))
			        {    
				    String fullString = new String("/USERFOLDERPATH/" + values.get("jrs.user").toString());            
				    String afterStr = archiveMyDest.substring(fullString.length());
				    int subIndex = afterStr.lastIndexOf("/");
				    afterStr = afterStr.substring(subIndex);
                        }
			            
			        if( version != 0 ) {		
                        archivePolicyCheck.setSelected(enableArchive);
                        setVersionOptionsEnabled(enableArchive);
                        
                        newVersionRadio.setSelected(!replaceOld);
                        replaceRadio.setSelected(replaceOld);
                        maxVersionField.setText(needMaxVersion);
                    }
                }
            }
        }
        
        /**
         * Writes the tab into values, doing nothing if values is null. The user and ALL* entries
         * from the initial map are copied first, so the output carries them even if the caller's
         * map lacks them.
         */
        public void getValues(Hashtable values) {
        if (values != null)
        {
		    if (VersionAdvanPanel.this.initialValues.get("jrs.user") != null) {
                values.put("jrs.user",
                           VersionAdvanPanel.this.initialValues.get("jrs.user"));
					}
						if (VersionAdvanPanel.this.initialValues.get("ALLUSERS") != null) {
							values.put("ALLUSERS",
								VersionAdvanPanel.this.initialValues.get("ALLUSERS"));
						}
						if (VersionAdvanPanel.this.initialValues.get("ALLROLES") != null) {
							values.put("ALLROLES",
								VersionAdvanPanel.this.initialValues.get("ALLROLES"));
						}
						if (VersionAdvanPanel.this.initialValues.get("ALLGROUPS") != null) {
							values.put("ALLGROUPS",
								VersionAdvanPanel.this.initialValues.get("ALLGROUPS"));
						}

			
				if(VersionAdvanPanel.this.nonBurst)
				{
					//we always enable need max version
            			values.put("jrs.nonbursting$jrs.need_maxversion", String.valueOf(true));
				    // need_maxversion is written as "true" on every path. A built-in location
				    // writes location "0" and no destination key.
				    if (builtInRadio.isSelected()) {
				        values.put("jrs.nonbursting$jrs.archive_location", "0");
					//we always enable need max version
					values.put("jrs.nonbursting$jrs.need_maxversion", "true");
					}
					else {
						String folder = slashLabel.getText();
						String inputS = resultNameField.getText();
						// Example: folder "/a/b" and name "r" join to "/a/b/r"; the default folder
						// "/" with name "r" gives "/r".
						String joinedpath = joinPaths(folder, inputS);
						// A folder starting with "/USERFOLDERPATH" is stored as location 1 with
						// the "my" destination key; any other folder as location 2 with the public
						// destination key.
						if (folder.startsWith("/USERFOLDERPATH")) {
		  			        values.put("jrs.nonbursting$jrs.archive_location", "1");
         					values.put("jrs.nonbursting$jrs.archive_my_destination", joinedpath);
						}
						else {
		  			        values.put("jrs.nonbursting$jrs.archive_location", "2");
         					values.put("jrs.nonbursting$jrs.archive_public_destination", joinedpath);
						}
					}
					
					//archive policy options are stored only when the policy is selected and enabled
					if (archivePolicyCheck.isSelected() && archivePolicyCheck.isEnabled()) {
				    	// Written only when the check is both selected and enabled. Otherwise only
				    	// enable_archive_policy=false is written, and any existing maxversion or
				    	// replace entries in the map are left as they are.
				    	values.put("jrs.nonbursting$jrs.enable_archive_policy", String.valueOf(true));
				    	values.put("jrs.nonbursting$jrs.maxversion", maxVersionField.getText());
            				values.put("jrs.nonbursting$jrs.need_maxversion", String.valueOf(true));
					
						// The two policy radios map to a complementary pair of flags, so exactly
						// one of archive_new_version and replace_old_version is "true".
						if(newVersionRadio.isSelected()) {
            				values.put("jrs.nonbursting$jrs.archive_new_version", String.valueOf(true));
            				values.put("jrs.nonbursting$jrs.replace_old_version", String.valueOf(false));
					   	} else {
            				values.put("jrs.nonbursting$jrs.archive_new_version", String.valueOf(false));
            				values.put("jrs.nonbursting$jrs.replace_old_version", String.valueOf(true));
					   	}
                    }
					else {
				    	values.put("jrs.nonbursting$jrs.enable_archive_policy", String.valueOf(false));
					}
				}
				else
				{
					//we always enable need max version
            			values.put("jrs.need_maxversion", String.valueOf(true));
				    // The same output rules as the branch above, written under unprefixed "jrs."
				    // keys.
				    if (builtInRadio.isSelected()) {
				        values.put("jrs.archive_location", "0");
					//we always enable need max version
					values.put("jrs.need_maxversion", "true");
					}
					else {
						String folder = slashLabel.getText();
						String inputS = resultNameField.getText();
						String joinedpath = joinPaths(folder, inputS);
						if (folder.startsWith("/USERFOLDERPATH")) {
		  			        values.put("jrs.archive_location", "1");
         					values.put("jrs.archive_my_destination", joinedpath);
						}
						else {
		  			        values.put("jrs.archive_location", "2");
         					values.put("jrs.archive_public_destination", joinedpath);
						}
					}
					
					//archive policy options are stored only when the policy is selected and enabled
					if (archivePolicyCheck.isSelected() && archivePolicyCheck.isEnabled()) {
				    	values.put("jrs.enable_archive_policy", String.valueOf(true));
				    	values.put("jrs.maxversion", maxVersionField.getText());
            				values.put("jrs.need_maxversion", String.valueOf(true));
					
						if(newVersionRadio.isSelected()) {
            				values.put("jrs.archive_new_version", String.valueOf(true));
            				values.put("jrs.replace_old_version", String.valueOf(false));
					   	} else {
            				values.put("jrs.archive_new_version", String.valueOf(false));
            				values.put("jrs.replace_old_version", String.valueOf(true));
					   	}
                    }
					else {
				    	values.put("jrs.enable_archive_policy", String.valueOf(false));
					}
				}
			} // !null
        }
        
		/**
		 * True only for a custom location whose folder does not start with "/USERFOLDERPATH". The
		 * outer setValues and getValues use this to decide whether the Permissions tab is loaded
		 * or saved.
		 */
		public boolean isPermissionApplicable() { 						
			return ((customRadio.isSelected()) && (!((slashLabel.getText()).startsWith("/USERFOLDERPATH"))));				
		
		}
    }
    
    /**
     * Permissions tab: an enable check plus, when a user name is known, a permissions page that
     * adds its own entries to the map.
     */
    class Permissions extends JPanel {
        PermissionsPage   permissionsPage = null;
        JCheckBox         enableCheck =  new JCheckBox("Enable Setting Permissions", false);
    
        public Permissions(String serverUrl) {
            init();
        }
        
        private void init() {
            // set layout
            setLayout(null);
			
            // set bounds
            enableCheck.setBounds(5, 5, 200, 20);

			// Add components
			add(enableCheck);	

            // The check toggles the page's enabled state. The null test covers the case where no
            // page was built.
            enableCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (permissionsPage != null) {
                        permissionsPage.setEnabled(enableCheck.isSelected());
                    }
                }
            });

            // No page is built for a missing or empty user name; the tab then holds only the check
            // box.
            if( userName != null && userName.length() > 0) {
                // The page starts with the check's state, which is false at this point.
                permissionsPage = new PermissionsPage(parentFrame, 
                                                      serverUrl, 
                                                      reportPath,
                                                      enableCheck.isSelected(),
                                                      false,
                                                      true);
                permissionsPage.setBounds(10, 30, 450, 250);                                                       
                add(permissionsPage);
            }
        }

        /**
         * Only the define_permission flag is loaded here; a null map changes nothing.
         */
        public void setValues(Hashtable values) {
		if (values != null)
		{
		    boolean defined;
			if(VersionAdvanPanel.this.nonBurst)
	            	 defined = CSUtil.getBoolean((String)values.get("jrs.nonbursting$jrs.define_permission"));
			else
	            	 defined = CSUtil.getBoolean((String)values.get("jrs.define_permission"));
            enableCheck.setSelected(defined);
        }
        }

        /**
         * Unlike setValues, this method requires a non-null map.
         */
        public void getValues(Hashtable values) {
            if( VersionAdvanPanel.this.nonBurst) {
                if (enableCheck.isSelected()) {
                    values.put("jrs.nonbursting$jrs.define_permission", String.valueOf(true));
                    if (permissionsPage != null) {
                        permissionsPage.getValues(values);
                    }
                } else {
                    // Removing the key, rather than storing "false", leaves the map without a
                    // define_permission entry when the check is cleared.
                    values.remove("jrs.nonbursting$jrs.define_permission");
                }
            } else {
                if (enableCheck.isSelected()) {
                    values.put("jrs.define_permission", String.valueOf(true));
                    if (permissionsPage != null) {
                        permissionsPage.getValues(values);
                    }
                } else {
                    values.remove("jrs.define_permission");
                }
            }
        }
    }
    
    /**
     * Index 1 is the Permissions tab, by the add order in init.
     */
    private void setPermissionsTabEnabled(boolean enabled) {
        tabbedPane.setEnabledAt(1, enabled);
    }
    
    /**
     * The Archive tab loads first because isPermissionApplicable reads the radio and folder that
     * this load sets.
     */
    public void setValues(Hashtable values) {
        archivePanel.setValues(values);
        if( archivePanel.isPermissionApplicable() ) {
            permissionsPanel.setValues(values);
        }
	
        // Auto-delete settings are passed the same nonBurst flag, so they use the same key prefix
        // as the other tabs.
        autoDeletePanel.setValues(values,nonBurst);	
    }
    
    /**
     * Mirrors setValues: the Archive tab is saved first, and Permissions is saved only if the
     * saved location makes it applicable.
     */
    public void getValues(Hashtable values) {
	
        if (values != null)
        {
  	        archivePanel.getValues(values);
            if( archivePanel.isPermissionApplicable() ) {
                permissionsPanel.getValues(values);
            }

            autoDeletePanel.getValues(values,nonBurst);
        }
    }

    /**
     * Affects only later setValues and getValues calls; the load done inside the constructor has
     * already run with false.
     */
    public void setNonBurst(boolean non) {
	this.nonBurst = non;
    }

    /**
     * With a modal dialog, dispose ends the caller's blocking setVisible(true), after which isOK
     * reports the button used.
     */
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        
        if( source == okButton ) {
           okPressed = true;
           dispose();
        } else if( source == cancelButton ) {
           okPressed = false;
           dispose();
        } else if( source == helpButton ) {
           JHelp.helpLink(30012);
        }
    }
    
    /**
     * Meaningful only once the dialog has closed; it stays false if OK was never pressed.
     */
    public boolean isOK() {
        return okPressed;
    }

    /**
     * Joins a parent path and a child path, inserting a separator only when
     * neither side already supplies one.
     *
     * @param parent The parent path (may be {@code null}).
     * @param child The child path (may be {@code null}).
     * @return The joined path.
     */
    private String joinPaths(String parent, String child) {
        // Null parts count as empty, so joinPaths(null, "r") returns "/r".
        String safeParent = (parent == null) ? "" : parent;
        String safeChild = (child == null) ? "" : child;

        // If the parent ends or the child begins with a separator, do not add another one.
        if (safeParent.endsWith("/") || safeChild.startsWith("/")) {
            return safeParent + safeChild;
        }

        // Example: ("/a", "b") returns "/a/b", and ("/a/", "b") returns "/a/b" with no separator
        // added.
        return safeParent + "/" + safeChild;
    }
}
