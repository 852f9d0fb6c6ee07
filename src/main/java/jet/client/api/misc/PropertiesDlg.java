/*
 * A modal Swing dialog that shows a repository node's properties, taken from a NodeProp, and lets
 * the user edit its name, description, report status, custom field values, linked catalog, version
 * archiving, folder real path and permissions. A constructor copies the NodeProp values into
 * fields and then calls initDialog. initDialog asks JRClient for the current user, admin status
 * and permissions, lays out absolutely positioned components, wires listeners and calls show(),
 * which blocks until the dialog closes. OK validates the inputs and calls save, which sends a
 * Properties map of "jrs.*" and "CUSTOM_FIELD_" keys to JRClient.saveResourceProp. The dialog
 * closes only when that call succeeds.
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
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.api.NodeProp;
import jet.client.api.gui.CliOpenCatDlg;
import jet.client.ui.permission.PermissionsPage;
import jet.cs.CSUtil;
import jet.cs.ui.JRButton;
import jet.cs.util.APIUtil;
import jet.util.JHelp;

public class PropertiesDlg extends JDialog implements java.awt.event.ActionListener {

    /**
     * Height in pixels that drives the dialog, tab, panel and button-row bounds. Constructors may
     * overwrite it, and initDialog subtracts 100 when there is no permissions tab. For example,
     * 735 drops to 635, which gives tabs a height of 565 and puts the buttons at y=565.
     */
    int dialogHeight = 735;
    JPanel generalPanel = new JPanel();
    JPanel permissionPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    /**
     * Full path of the node, such as "/a/b". It is shown whole in nameValue, while its last
     * segment fills nodeNameField. save overwrites it with that field's text.
     */
    private String nodeName = new String();
    private String nodeType = new String();
    private String nodeDescription = new String();
    private String nodeStatus = new String();
    /**
     * Fixed choices for statusBox. save maps them in this order to the status codes 1, 2 and 3.
     */
    private String[] statusItems = {"Active", "Inactive", "Incomplete"};
    private boolean flag = false;
    /**
     * Cleared at the start of every save and set only after JRClient.saveResourceProp returns
     * normally. The OK handler reads it to decide whether to dispose.
     */
    private boolean saved = false;
    private String lastModify = new String();
    private String realPath = new String();
    private boolean archivePolicy;
    private boolean repOldVer;
    /**
     * Shown in maxVersionField. save sends the field's current text, not this value.
     */
    private int maxVersion;
    /**
     * Set in initDialog. It decides whether the real-path controls are added and whether save
     * sends "jrs.node_real_path".
     */
    private boolean isAdmin = false;
    Frame frame;
    String serverUrl;
    /**
     * Also passed to PermissionsPage and inserted into the warning that save shows when the write
     * check fails.
     */
    String reportPath;
    String definePermission;
    /**
     * Catalog path treated as linked. When the node uses an inherited catalog, the constructors
     * replace it with inheritedCatalog. The browse button replaces it with the user's choice.
     */
    String linkedCatalog = null;
    String inheritedCatalog = null;
    /**
     * Initial states of linkedCatalogCheck and useInheritedRadio. useInherited can only become
     * true when the linked catalog is enabled.
     */
    private boolean linkedCatalogEnabled = false;
    private boolean useInherited = false;
    // TabbedPane
    private JTabbedPane tabs = new JTabbedPane();
    // General
    JLabel nameTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labName"));
    JLabel typeTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labType"));
    JLabel descriptionTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labDescription"));
    JLabel lastModifyTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labLastModify"));
    JLabel realPathTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labRealPath"));
    JLabel nameValue = new JLabel();
    JLabel typeValue = new JLabel();
    JLabel descriptionValue = new JLabel();
    JLabel lastModifyValue = new JLabel();
    JLabel realPathValue = new JLabel();
    // If we can update real path.
    JTextField realPathField = new JTextField();
    JCheckBox enableDynamicBox = new JCheckBox(JCliResource.getDlgText("PropertiesDlg", "ckbEnableRealPath"), false);
    JLabel nodeNameTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labResNodeName"));
    JTextField nodeNameField = new JTextField();
    JLabel resDescriptionTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labResDescription"));
    JTextField resDescriptionField = new JTextField();
    JLabel resStatusTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labResStatus"));
    JComboBox statusBox = new JComboBox(statusItems);
    // Properties table
    JLabel tableHint = new JLabel(JCliResource.getMessage("CLI_MSG_297"));
    JScrollPane tableScroll = new JScrollPane();
    /**
     * Two-column model filled in initDialog with one row per entry of customFields, in the same
     * order. save pairs row i with customFields element i, so rows must not be added, removed or
     * reordered. Only column 1 (Value) is editable, so the names stay as fetched.
     */
    private DefaultTableModel propertiesModel = new DefaultTableModel((Object[][]) null, new String[]{"Name", "Value"}) {
        public boolean isCellEditable(int row, int column) {
            if (column == 0) // Name
            {
                return false;
            } else {
                return true;
            }
        }
    };
    JTable propertiesTable = new JTable(propertiesModel);
    /**
     * After the normal paint draws the panel and its children, two lines are drawn with
     * GuiUtil.draw3DLine, so they appear on top of the hint and the table.
     */
    private JPanel tablePanel = new JPanel() {
        public void paint(Graphics g) {
            super.paint(g);
            GuiUtil.draw3DLine(5, 5, 450, true, true, g);
            GuiUtil.draw3DLine(5, 135, 450, true, true, g);
        }
    };
    // Linked catalog
    JCheckBox linkedCatalogCheck = new JCheckBox(JCliResource.getDlgText("PropertiesDlg", "ckbEnableLinkedCat"));
    JRadioButton useSpecifyRadio = new JRadioButton(JCliResource.getDlgText("PropertiesDlg", "rbUseSpecify"));
    JRadioButton useInheritedRadio = new JRadioButton(JCliResource.getDlgText("PropertiesDlg", "rbUseInherited"));
    ButtonGroup inheritedGroup = new ButtonGroup();
    ButtonGroup linkedCatalogGroup = new ButtonGroup();
    JLabel linkedCatalogLabel = new JLabel();
    private JLabel linkedCatalogValue = new JLabel();
    private JRButton browseButton = new JRButton(JCliResource.getDlgText("Public", "other"));
    // Version
    JCheckBox archivePolicyCheck = new JCheckBox(JCliResource.getDlgText("PropertiesDlg", "ckbArcPolicy"));
    JRadioButton replaceOldRadio = new JRadioButton(JCliResource.getDlgText("PropertiesDlg", "rbRepOldVer"));
    JRadioButton newVersionRadio = new JRadioButton(JCliResource.getDlgText("PropertiesDlg", "rbAsNewVersion"));
    ButtonGroup versionGroup = new ButtonGroup();
    JLabel maxVersionTitle = new JLabel(JCliResource.getDlgText("PropertiesDlg", "labMaxAmount"));
    JTextField maxVersionField = new JTextField("");
    // Permissions
    javax.swing.JCheckBox permissionCheck = null;
    /**
     * Stays null when the permissions tab is not built, when currentUser is empty, or when
     * constructing PermissionsPage throws.
     */
    PermissionsPage permissionsPage = null;
    // Buttons
    JRButton okButton = new JRButton(JCliResource.getDlgText("Public", "ok"));
    JRButton cancelButton = new JRButton(JCliResource.getDlgText("Public", "cancel"));
    JRButton helpButton = new JRButton("Help");
    /**
     * Defaults to true, which the five-argument constructor keeps. Together with canGrant it
     * decides whether the permissions tab exists.
     */
    boolean saveResourceProp = true;
    NodeProp nodeProp = null;
    /**
     * First set from the "jrs.grant" check in initDialog. save later overwrites it with the result
     * of the "jrs.write" check.
     */
    boolean canGrant = false;
    String currentUser = null;
    /**
     * Starts empty and is replaced by the server's list of enabled custom field names when that
     * list is not null. It drives both the table rows and the keys save sends.
     */
    private Vector customFields = new Vector();
    private Hashtable extraProps = null;
    /**
     * Custom values from the NodeProp, looked up as "CUSTOM_FIELD_" plus the field name.
     * initDialog dereferences it whenever customFields is not empty.
     */
    private Hashtable fieldValues = null;

    /**
     * Only this constructor sets reportPath, from the "jrs.report" entry of props. The other
     * constructors leave it null, and it is passed as the path for every permission check and
     * saved as "jrs.path" when set. The height is 655 whether or not resource properties are saved.
     */
    public PropertiesDlg(Frame frame, String serverUrl, NodeProp nodeProp,
            String lastModify, boolean saveResourceProp, String definePermission,
            Hashtable props) {
        // The frame becomes the dialog's owner and is also the parent of every message box.
        super(frame);
        this.frame = frame;
        this.serverUrl = serverUrl;
        this.nodeName = nodeProp.getName();
        this.nodeType = nodeProp.getType();
        this.nodeDescription = nodeProp.getDescription();
        this.nodeStatus = nodeProp.getStatus();
        this.lastModify = lastModify;
        this.realPath = nodeProp.getRealPath();
        this.archivePolicy = nodeProp.getArcPolicy();
        this.repOldVer = nodeProp.getRepOldVer();
        this.maxVersion = nodeProp.getMaxVerAmount();
        this.saveResourceProp = saveResourceProp;
        this.nodeProp = nodeProp;
        this.definePermission = definePermission;
        this.linkedCatalogEnabled = nodeProp.isEnableLinkedCatalog();
        inheritedCatalog = nodeProp.getInheritedLinkedCatalog();
        fieldValues = nodeProp.getFieldNameValues();
        // When the linked catalog is disabled, linkedCatalog stays null and useInherited stays
        // false. When the inherited catalog is used, linkedCatalog takes its path so the browse
        // button opens there.
        if (linkedCatalogEnabled) {
            linkedCatalog = nodeProp.getLinkedCatalog();
            useInherited = nodeProp.isEnableInheritedLinkedCatalog();
            if (useInherited) {
                linkedCatalog = inheritedCatalog;
            }
        }
        // Cast to String, so the entry must be absent or a String. If it is absent, reportPath
        // stays null as in the other constructors.
        this.reportPath = (String) props.get("jrs.report");
        if (!saveResourceProp) {
            dialogHeight = 655;
        } else {
            dialogHeight = 655;
        }
        // initDialog ends with show() on a modal dialog, so the constructor returns only after the
        // dialog has been closed.
        initDialog();
    }

    /**
     * With this constructor reportPath stays null. The height is 735 when resource properties are
     * saved and 515 otherwise, and in the 515 case the permissions tab is never added.
     */
    public PropertiesDlg(Frame frame, String serverUrl, NodeProp nodeProp,
            String lastModify, boolean saveResourceProp, String definePermission) {
        super(frame);
        this.frame = frame;
        this.serverUrl = serverUrl;
        this.nodeName = nodeProp.getName();
        this.nodeType = nodeProp.getType();
        this.nodeDescription = nodeProp.getDescription();
        this.nodeStatus = nodeProp.getStatus();
        this.lastModify = lastModify;
        this.realPath = nodeProp.getRealPath();
        this.archivePolicy = nodeProp.getArcPolicy();
        this.repOldVer = nodeProp.getRepOldVer();
        this.maxVersion = nodeProp.getMaxVerAmount();
        this.saveResourceProp = saveResourceProp;
        this.nodeProp = nodeProp;
        this.definePermission = definePermission;
        this.linkedCatalogEnabled = nodeProp.isEnableLinkedCatalog();
        inheritedCatalog = nodeProp.getInheritedLinkedCatalog();
        fieldValues = nodeProp.getFieldNameValues();
        if (linkedCatalogEnabled) {
            linkedCatalog = nodeProp.getLinkedCatalog();
            useInherited = nodeProp.isEnableInheritedLinkedCatalog();
            if (useInherited) {
                linkedCatalog = inheritedCatalog;
            }
        }
        // The saved case is 220 pixels taller. initDialog may still subtract 100 when the user
        // cannot grant permissions.
        if (saveResourceProp) {
            dialogHeight = 735;
        } else {
            dialogHeight = 515;
        }
        initDialog();
    }

    /**
     * saveResourceProp keeps its default of true here, and dialogHeight keeps its default of 735,
     * the height the six-argument constructor gives when resource properties are saved.
     */
    public PropertiesDlg(Frame frame, String serverUrl, NodeProp nodeProp,
            String lastModify, String definePermission) {
        super(frame);
        this.frame = frame;
        this.serverUrl = serverUrl;
        this.nodeName = nodeProp.getName();
        this.nodeType = nodeProp.getType();
        this.nodeDescription = nodeProp.getDescription();
        this.nodeStatus = nodeProp.getStatus();
        this.lastModify = lastModify;
        this.realPath = nodeProp.getRealPath();
        this.nodeProp = nodeProp;
        this.archivePolicy = nodeProp.getArcPolicy();
        this.repOldVer = nodeProp.getRepOldVer();
        this.maxVersion = nodeProp.getMaxVerAmount();
        linkedCatalogEnabled = nodeProp.isEnableLinkedCatalog();
        inheritedCatalog = nodeProp.getInheritedLinkedCatalog();
        fieldValues = nodeProp.getFieldNameValues();
        // Same linked-catalog setup as the other constructors. Here saveResourceProp keeps its
        // default of true.
        if (linkedCatalogEnabled) {
            linkedCatalog = nodeProp.getLinkedCatalog();
            useInherited = nodeProp.isEnableInheritedLinkedCatalog();
            if (useInherited) {
                linkedCatalog = inheritedCatalog;
            }
        }
        initDialog();
    }

    /**
     * Builds the whole dialog from the fields set by the constructor, so it must run after they
     * are assigned. It queries the server, positions every component, fills values, registers
     * listeners, adds components to their panels and finally shows the dialog.
     */
    private void initDialog() {
        this.setTitle(JCliResource.getDlgText("PropertiesDlg", "title"));
        this.setModal(true);
        this.setResizable(false);
        //We check a special permission
        currentUser = JRClient.getCurrentUser(frame, serverUrl);
        boolean statusPermission = false;
        // The three calls run in order, and an exception stops the rest. Any check not yet reached
        // keeps its default of false, so one failure can disable both grant and status editing.
        // The error is shown and setup continues.
        try {
            isAdmin = JRClient.isAdminUser(frame, serverUrl, currentUser);
            canGrant = JRClient.checkPermission(frame, serverUrl,
                    currentUser, reportPath, "jrs.grant");
            statusPermission = JRClient.checkPermission(frame, serverUrl,
                    currentUser, reportPath, "update_status");
        } catch (Exception e) {
            e.printStackTrace();
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(frame, e.getMessage(),
                    JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
        }
        // Example: the six-argument constructor saving properties starts at 735, and a user
        // without "jrs.grant" gets 635.
        if (saveResourceProp && !canGrant) {
            dialogHeight -= 100; // Except the permissions tab page
        }
        //tabs
        getContentPane().setLayout(null);
        setBounds(100, 100, 510, dialogHeight);
        // The tabs take all but the bottom 70 pixels, which are left for buttonPanel at y =
        // dialogHeight - 70.
        tabs.setBounds(5, 5, 495, dialogHeight - 70);
        tabs.add(generalPanel, JCliResource.getDlgText("PropertiesDlg", "tabGeneral"));
        if (saveResourceProp && canGrant) { // Add permission tab page.
            tabs.add(permissionPanel, JCliResource.getDlgText("PropertiesDlg", "tabPermission"));
        }
        // General tab
        generalPanel.setBounds(5, 5, 485, dialogHeight - 80);
        generalPanel.setLayout(null);
        // Permission tab.
        permissionPanel.setBounds(5, 5, 485, dialogHeight - 80);
        permissionPanel.setLayout(null);
        // Panel
        buttonPanel.setBounds(5, dialogHeight - 70, 510, 60);
        buttonPanel.setLayout(null);
        getContentPane().add(tabs);
        getContentPane().add(buttonPanel);
        // Basic properties
        nameTitle.setBounds(10, 10, 110, 20);
        nameValue.setBounds(110, 10, 260, 20);
        nameValue.setText(nodeName);
        typeTitle.setBounds(10, 30, 30, 20);
        typeValue.setBounds(110, 30, 60, 20);
        // The type is compared trimmed and case-insensitively. "Report" is displayed as "Page
        // Report", and other types are displayed unchanged.
        if (nodeType.trim().equalsIgnoreCase("Report")) {
            typeValue.setText("Page Report");
        } else {
            typeValue.setText(nodeType);
        }
        descriptionTitle.setBounds(10, 50, 60, 20);
        descriptionValue.setBounds(110, 50, 200, 20);
        descriptionValue.setText(nodeDescription);
        lastModifyTitle.setBounds(10, 70, 70, 20);
        lastModifyValue.setBounds(110, 70, 200, 20);
        lastModifyValue.setText(lastModify);
        realPathTitle.setBounds(10, 105, 100, 20);
        // Only the folder can be set enable dynamic.
        if (!nodeType.trim().equalsIgnoreCase("Folder")) {
            realPathValue.setBounds(140, 105, 300, 20);
            realPathValue.setText(realPath);
            realPathValue.setToolTipText(realPath);
            realPathTitle.setVisible(false);
            realPathValue.setVisible(false);
        } else {
            realPathField.setBounds(140, 105, 200, 20);
            realPathField.setText(realPath);
            enableDynamicBox.setBounds(140, 130, 200, 20);
            try {
                if (JRClient.IsEnableDynamicResource(frame, serverUrl)) {
                    enableDynamicBox.setSelected(nodeProp.isEnableDynamic());
                }
            } catch (Exception e) {
                e.printStackTrace();
                JDebug.WARNING(e);
                JOptionPane.showMessageDialog(frame, e.getMessage(),
                        JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
            }
            // The handler is this dialog's actionPerformed, which unchecks the box again when the
            // server does not allow dynamic resources.
            enableDynamicBox.addActionListener(this);
        }
        // General resource properties 
        nodeNameTitle.setBounds(10, 155, 110, 20);
        nodeNameField.setBounds(140, 155, 200, 20);
        // Keeps the text after the last "/". For example, "/a/b.cls" becomes "b.cls", "/" becomes
        // "", and a name without "/" is kept whole because lastIndexOf returns -1.
        nodeNameField.setText(nodeName.substring(nodeName.lastIndexOf("/") + 1));
        // The repository root and the current user's own folder cannot be renamed. Hiding the
        // field also makes save skip name validation, so for "/" the empty text is sent as the
        // name.
        if (nodeName.equals("/USERFOLDERPATH/" + JRClient.getUser())
                || nodeName.equals("/")) {
            nodeNameField.setEditable(false);
            nodeNameTitle.setVisible(false);
            nodeNameField.setVisible(false);
        }
        resDescriptionTitle.setBounds(10, 190, 110, 20);
        resDescriptionField.setBounds(140, 190, 200, 20);
        resDescriptionField.setText(nodeDescription);
        resStatusTitle.setBounds(10, 225, 110, 20);
        statusBox.setBounds(140, 225, 200, 20);
        // JComboBox leaves the selection unchanged for an item that is not in a non-editable list.
        // A status other than the three choices therefore shows, and is saved as, "Active".
        statusBox.setSelectedItem(nodeStatus);
        // Check the permission.
        if (!statusPermission) {
            statusBox.setEnabled(false);
        }
        // Status is shown only for reports, though save sends it for every type.
        if (!nodeType.trim().equalsIgnoreCase("Report")) {
            resStatusTitle.setVisible(false);
            statusBox.setVisible(false);
        }
        // set the table
        tablePanel.setLayout(null);
        tablePanel.setBounds(5, 245, 420, 140);
        tableHint.setBounds(5, 15, 200, 20);
        tableScroll.setBounds(5, 35, 400, 90);
        propertiesTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        propertiesTable.getTableHeader().setReorderingAllowed(false);
        try {
            // A null result keeps the empty Vector. An exception is shown and also leaves it
            // empty, so the table has no rows and save sends no custom fields.
            Vector fieldNames = JRClient.getEnabledCustomFieldNames(frame, serverUrl);
            if (fieldNames != null) {
                customFields = fieldNames;
            }
        } catch (Exception e) {
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(frame, e,
                    JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
        }
        String name;
        String value;
        String tempValue;
        // A null name becomes "" both for display and for the lookup key, and a missing value
        // shows as "". Example: field "Dept" with fieldValues containing
        // "CUSTOM_FIELD_Dept"="Sales" adds the row ["Dept", "Sales"]. save escapes the name with
        // CSUtil.replWithEsc, while this lookup uses it raw.
        for (int i = 0; i < customFields.size(); i++) {
            name = (String) customFields.elementAt(i);
            if (name == null) {
                name = "";
            }
            tempValue = (String) fieldValues.get("CUSTOM_FIELD_" + name);
            if (tempValue == null) {
                value = "";
            } else {
                value = tempValue;
            }
            propertiesModel.addRow(new String[]{name, value});
        }
        tableScroll.setViewportView(propertiesTable);
        tablePanel.add(tableHint);
        tablePanel.add(tableScroll);
        //Linked catalog
        linkedCatalogCheck.setBounds(10, 395, 250, 20);
        // Unchecking disables both radios and browse. Checking enables the radios, and browse only
        // while "specify" is selected.
        linkedCatalogCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (linkedCatalogCheck.isSelected()) {
                    browseButton.setEnabled(useSpecifyRadio.isSelected());
                    useSpecifyRadio.setEnabled(true);
                    useInheritedRadio.setEnabled(true);
                } else {
                    browseButton.setEnabled(false);
                    useSpecifyRadio.setEnabled(false);
                    useInheritedRadio.setEnabled(false);
                }
            }
        });
        useSpecifyRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                browseButton.setEnabled(useSpecifyRadio.isSelected() & linkedCatalogCheck.isSelected());
            }
        });
        // Choosing the inherited option with no inherited catalog only warns and leaves the
        // selection as it is. The OK handler repeats the check and blocks saving.
        useInheritedRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (useInheritedRadio.isSelected()) {
                    if (inheritedCatalog == null) {
                        JOptionPane.showMessageDialog(frame,
                                JCliResource.getMessage("PropertiesDlg.Msg2"),
                                "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        // The listeners above are already registered, so these setSelected calls fire them. When
        // the state changes, they recompute the browse button. It ends up enabled only when the
        // catalog is enabled and "specify" is selected.
        linkedCatalogCheck.setSelected(linkedCatalogEnabled);
        useSpecifyRadio.setBounds(20, 415, 160, 20);
        // The two radios are given complementary states before both join inheritedGroup, so
        // exactly one starts selected.
        useSpecifyRadio.setSelected(!useInherited);
        useSpecifyRadio.setEnabled(linkedCatalogEnabled);
        linkedCatalogLabel.setBounds(40, 435, 80, 20);
        linkedCatalogValue.setBounds(130, 435, 290, 20);
        // The label and value are filled only for a specified catalog. In the inherited case both
        // start empty, and save then sends "" as "jrs.linked.catalog".
        if (linkedCatalogEnabled && (!useInherited && linkedCatalog != null)) {
            linkedCatalogValue.setText(linkedCatalog);
            linkedCatalogLabel.setText(JCliResource.getDlgText("PropertiesDlg", "labLinkedCat"));
        }
        useInheritedRadio.setBounds(20, 455, 160, 20);
        useInheritedRadio.setSelected(useInherited);
        useInheritedRadio.setEnabled(linkedCatalogEnabled);
        inheritedGroup.add(useInheritedRadio);
        inheritedGroup.add(useSpecifyRadio);
        browseButton.setBounds(410, 435, 70, 20);
        // Handled in actionPerformed, which opens the catalog chooser.
        browseButton.addActionListener(this);
        //rep Version
        archivePolicyCheck.setBounds(10, 475, 160, 20);
        archivePolicyCheck.setSelected(archivePolicy);
        // The max-version field is editable only while archiving is on and "new version" is
        // chosen. The radios follow the checkbox.
        archivePolicyCheck.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                maxVersionField.setEnabled(newVersionRadio.isSelected() & archivePolicyCheck.isSelected());
                if (archivePolicyCheck.isSelected()) {
                    newVersionRadio.setEnabled(true);
                    replaceOldRadio.setEnabled(true);
                } else {
                    newVersionRadio.setEnabled(false);
                    replaceOldRadio.setEnabled(false);
                }
            }
        });
        newVersionRadio.setBounds(20, 495, 160, 20);
        // The replace radio reflects repOldVer, and the new-version radio reflects its negation.
        // The two are complementary before they join the group, so exactly one starts selected.
        newVersionRadio.setSelected(!repOldVer);
        maxVersionField.setBounds(350, 495, 60, 20);
        maxVersionField.setText(String.valueOf(maxVersion));
        replaceOldRadio.setBounds(20, 520, 130, 20);
        replaceOldRadio.setSelected(repOldVer);
        versionGroup.add(newVersionRadio);
        versionGroup.add(replaceOldRadio);
        newVersionRadio.setEnabled(archivePolicy);
        replaceOldRadio.setEnabled(archivePolicy);
        newVersionRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                maxVersionField.setEnabled(newVersionRadio.isSelected() & archivePolicyCheck.isSelected());
            }
        });
        maxVersionTitle.setBounds(190, 495, 150, 20);
        // Applies the same rule as the listeners to the initial state. For example, archivePolicy
        // true and repOldVer false enable the field, and any other combination disables it.
        if (archivePolicy && !repOldVer) {
            maxVersionField.setEnabled(true);
        } else {
            maxVersionField.setEnabled(false);
        }
        // permission page
        if (saveResourceProp && canGrant) {
            // The checkbox is created whenever the tab exists. When currentUser is empty it stays
            // unselected and is not added to the panel, but save still reads it.
            permissionCheck = new javax.swing.JCheckBox(JCliResource.getDlgText("PropertiesDlg", "ckbEnablePermission"));
            permissionCheck.setBounds(10, 10, 300, 20);
            permissionCheck.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (permissionsPage != null) {
                        permissionsPage.setEnabled(permissionCheck.isSelected());
                    }
                }
            });

            if (currentUser != null && currentUser.length() > 0) {
                permissionCheck.setSelected(nodeProp.getDefinePermission());
                try {
                    // Folders and reports pass true as the last PermissionsPage argument and other
                    // types pass false. This comparison is case-sensitive, unlike the
                    // equalsIgnoreCase checks elsewhere.
                    if (nodeType.trim().equals("Folder") || nodeType.trim().equals("Report")) {
                        permissionsPage = new PermissionsPage(frame, serverUrl, reportPath,
                                permissionCheck.isSelected(), true, true);
                    } else {
                        permissionsPage = new PermissionsPage(frame, serverUrl, reportPath,
                                permissionCheck.isSelected(), true, false);
                    }
                } catch (Exception e) {
                    JDebug.WARNING(e);
                    JOptionPane.showMessageDialog(frame, e, "Error", JOptionPane.ERROR_MESSAGE);
                }
                if (permissionsPage != null) {
                    permissionsPage.setBounds(20, 30, 480, 350);
                }
            }
        }
        okButton.setBounds(130, 10, 70, 23);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Check if the new name valid.
                if (!(nodeName.equals("/USERFOLDERPATH/" + JRClient.getUser()) || nodeName.equals("/")) && !APIUtil.isValidNodeName(nodeNameField.getText())) {
                    JOptionPane.showMessageDialog(frame,
                            "Input a valid resource name and try again. Valid resource name " + "should contain char '0' to '9', 'a' to 'z', 'A' to 'Z', white space," + " '(', ')', '_', '-', and '.' only.",
                            JCliResource.getDlgText("Public", "warning"), JOptionPane.WARNING_MESSAGE);
                    return;
                }
                // Inherited mode needs an inherited catalog. Specify mode needs non-blank label
                // text, which only a specified initial catalog or the browse button provides.
                if (linkedCatalogCheck.isSelected()) {
                    if (useInheritedRadio.isSelected() && inheritedCatalog == null) {
                        JOptionPane.showMessageDialog(frame,
                                JCliResource.getMessage("PropertiesDlg.Msg2"),
                                "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    } else if (useSpecifyRadio.isSelected() && (linkedCatalogValue.getText() == null || linkedCatalogValue.getText().trim().length() < 1)) {
                        JOptionPane.showMessageDialog(frame,
                                JCliResource.getMessage("PropertiesDlg.Msg3"),
                                "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                // save() shows its own errors and returns normally. The dialog closes only when
                // the properties were saved.
                save();
                if (saved) {
                    dispose();
                }
            }
        });
        cancelButton.setBounds(240, 10, 70, 23);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closes without saving, so all edits in the fields are discarded.
                dispose();
            }
        });
        helpButton.setBounds(350, 10, 70, 23);
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JHelp.helpLink(30009);
            }
        });
        generalPanel.add(nameTitle);
        generalPanel.add(nameValue);
        generalPanel.add(typeTitle);
        generalPanel.add(typeValue);
        generalPanel.add(descriptionTitle);
        generalPanel.add(descriptionValue);
        generalPanel.add(lastModifyTitle);
        generalPanel.add(lastModifyValue);
        // Real-path controls are added only for admins or nodes under the current user's folder.
        // For folders save still reads realPathField, but sends the path only for admins.
        if (isAdmin || nodeName.startsWith("/USERFOLDERPATH/" + currentUser)) {//admin
            generalPanel.add(realPathTitle);
            generalPanel.add(realPathValue);
            if (!nodeType.trim().equalsIgnoreCase("Folder")) {
                generalPanel.add(realPathValue);
            } else {
                generalPanel.add(realPathField);
                generalPanel.add(enableDynamicBox);
            }
        }
        generalPanel.add(nodeNameTitle);
        generalPanel.add(nodeNameField);
        generalPanel.add(resDescriptionTitle);
        generalPanel.add(resDescriptionField);
        generalPanel.add(resStatusTitle);
        generalPanel.add(statusBox);
        generalPanel.add(tablePanel);
        generalPanel.add(linkedCatalogCheck);
        generalPanel.add(useSpecifyRadio);
        generalPanel.add(linkedCatalogLabel);
        generalPanel.add(linkedCatalogValue);
        generalPanel.add(browseButton);
        generalPanel.add(useInheritedRadio);
        generalPanel.add(archivePolicyCheck);
        generalPanel.add(newVersionRadio);
        generalPanel.add(replaceOldRadio);
        generalPanel.add(maxVersionTitle);
        generalPanel.add(maxVersionField);
        // Repeats the condition under which permissionCheck was created, and adds the non-empty
        // user test, so permissionCheck is not null here.
        if ((saveResourceProp) && canGrant && currentUser != null && !currentUser.equals("")) {
            permissionPanel.add(permissionCheck);
            if (permissionsPage != null) {
                permissionPanel.add(permissionsPage);
            }
        }
        generalPanel.setBorder(new TitledBorder(""));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        okButton.grabFocus();
        okButton.requestFocus();
        okButton.requestDefaultFocus();
        // The dialog is modal, so this call blocks until OK, Cancel or the window's close disposes
        // it.
        show();
    }

    /**
     * Collects every editable value into a Properties map and sends it with
     * JRClient.saveResourceProp. A validation failure or any exception shows a message and returns
     * with saved false.
     */
    private void save() {
        java.util.Properties props = new java.util.Properties();
        saved = false;
        // nodeName is overwritten before validation, so it keeps the typed text even when save
        // returns early. The URL below is built from nameValue instead.
        nodeName = nodeNameField.getText();
        // Validation runs only while the name field is visible, so the hidden root and user-folder
        // names are sent unchecked.
        if (nodeNameField.isVisible()
                && (nodeName == null
                || nodeName.trim().length() == 0
                || !CSUtil.isValidNodeName(nodeName))) {
            JOptionPane.showMessageDialog(frame,
                    JCliResource.getMessage("OpenDlgDirectoryPanel.Msg1"), "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        nodeDescription = resDescriptionField.getText();
        if (nodeType.trim().equalsIgnoreCase("Folder")) {
            realPath = realPathField.getText();
        }
        props.put("jrs.node_name", nodeName);
        // Non-folders keep the real path copied from the NodeProp, and only admins send it.
        if (isAdmin) {
            props.put("jrs.node_real_path", realPath);
        }
        props.put("jrs.node_desc", nodeDescription);
        props.put("jrs.node_type", nodeType);
        nodeStatus = (String) statusBox.getSelectedItem();
        // "Active", "Inactive" and "Incomplete" map to 1, 2 and 3. The value stays 0 only if the
        // selection matches none of them. It is stored as a Byte, while the other entries are
        // Strings.
        int proStatus = 0;
        if (nodeStatus.equals("Active")) { //active
            proStatus = 1;
        } else if (nodeStatus.equals("Inactive")) { //Inactive
            proStatus = 2;
        } else if (nodeStatus.equals("Incomplete")) { //incomplete
            proStatus = 3;
        }
        props.put("jrs.node_status", new Byte((byte) proStatus));
        // Commits a cell that is still being edited into the model; otherwise the value typed last
        // would be lost when the model is read below.
        if (propertiesTable.isEditing()) {
            propertiesTable.getCellEditor().stopCellEditing();
        }
        String key;
        for (int i = 0; i < customFields.size(); i++) {
            // The key is CUSTOM_FIELD_ + field name.
            key = (String) customFields.elementAt(i);
            // Row i must correspond to customFields element i. Properties rejects null values, so
            // every cell must hold a value.
            props.put("CUSTOM_FIELD_" + CSUtil.replWithEsc(key), propertiesModel.getValueAt(i, 1));
        }
        if (archivePolicyCheck.isSelected()) {
            props.put("jrs.enable_archive_policy", String.valueOf(true));
        } else {
            props.put("jrs.enable_archive_policy", String.valueOf(false));
        }
        // All three flags come from the one radio and are sent even when archiving is unchecked.
        // For example, "new version" gives replace=false, archive=true and need_maxversion=true.
        if (replaceOldRadio.isSelected()) {
            props.put("jrs.replace_old_version", String.valueOf(true));
            props.put("jrs.archive_new_version", String.valueOf(false));
            props.put("jrs.need_maxversion", String.valueOf(false));
        } else {
            props.put("jrs.replace_old_version", String.valueOf(false));
            props.put("jrs.archive_new_version", String.valueOf(true));
            props.put("jrs.need_maxversion", String.valueOf(true));
        }
        // The field text is sent as typed, with no numeric check.
        props.put("jrs.maxversion", String.valueOf(maxVersionField.getText()));
        // permissionsPage.getValues adds its own entries to the same map only when permissions are
        // defined.
        if (permissionCheck != null) {
            if (permissionCheck.isSelected()) {
                props.put("jrs.define_permission", String.valueOf(true));
                if (permissionsPage != null) {
                    permissionsPage.getValues(props);
                }
            } else {
                props.put("jrs.define_permission", String.valueOf(false));
            }
        }
        // When the linked catalog is disabled, only the enable flag is sent, without the catalog
        // path or the inherited flag.
        if (linkedCatalogCheck.isSelected()) {
            props.put("jrs.linked.catalog", linkedCatalogValue.getText());
            props.put("jrs.enable.linked.catalog", String.valueOf(true));
            if (useInheritedRadio.isSelected()) {
                props.put("jrs.is.use.inherited", String.valueOf(true));
            } else {
                props.put("jrs.is.use.inherited", String.valueOf(false));
            }
        } else {
            props.put("jrs.enable.linked.catalog", String.valueOf(false));
        }
        // Sent for every type. For non-folders the box is never changed from unselected, so the
        // value is "false".
        props.put("jrs.enable_dynamic_resource", String.valueOf(enableDynamicBox.isSelected()));
        // Add the resource path.
        if (reportPath != null) {
            props.put("jrs.path", reportPath);
        }
        // Root "/" maps to serverUrl itself. Otherwise the node path is appended, and when
        // serverUrl ends with "/" the path's leading "/" is dropped: "S/" plus "/a/b" gives
        // "S/a/b".
        try {
            String nodeUrl;
            String path = nameValue.getText();
            if (path.trim().equals("/")) {
                nodeUrl = serverUrl;
            } else {
                if (serverUrl.endsWith("/")) {
                    nodeUrl = serverUrl + path.substring(1);
                } else {
                    nodeUrl = serverUrl + path;
                }
            }
            // Test if we can write permission to save the resource properties.
            canGrant = JRClient.checkPermission(frame, serverUrl,
                currentUser, reportPath, "jrs.write");
            // A failed write check only warns, and the save is still attempted. If checkPermission
            // throws, the save is skipped and the catch below reports the error.
            if (!canGrant) {
                JOptionPane.showMessageDialog(frame, JCliResource.getMessage("PropertiesDlg.Msg1",
                        new String[]{currentUser, reportPath}), JCliResource.getDlgText("Public", "warning"),
                        JOptionPane.WARNING_MESSAGE);
            }
            JRClient.saveResourceProp(frame, nodeUrl, props);
            // Reached only when saveResourceProp returns normally, which is what lets OK close the
            // dialog.
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(frame, e.getMessage(), JCliResource.getDlgText("Public", "error"),
                    JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
        }
    }

    /**
     * Handles the two components that register this dialog as their listener: the dynamic-resource
     * checkbox and the browse button. Events from any other source are ignored.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        if (e.getSource() == enableDynamicBox) {
            try {
                // When the server disallows dynamic resources, a newly checked box is reverted
                // with a warning. Unchecking is always allowed. If the query throws, the box stays
                // as clicked.
                if (!JRClient.IsEnableDynamicResource(frame, serverUrl)) {
                    if (enableDynamicBox.isSelected()) {
                        JOptionPane.showMessageDialog(frame,
                                "Attention: Can't enable resources from real paths. You must "
                                + "enable it in server cofiguration page first.",
                                JCliResource.getDlgText("Public", "warning"), JOptionPane.WARNING_MESSAGE);
                        enableDynamicBox.setSelected(false);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                JDebug.WARNING(exception);
                JOptionPane.showMessageDialog(frame, exception.getMessage(),
                        JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getSource() == browseButton) {
            // The chooser starts from linkedCatalog, then inheritedCatalog, then the root. Element
            // 0 of APIUtil.getPathAndName supplies the folder to open.
            String curPath = linkedCatalog;
            if (curPath == null && inheritedCatalog != null) {
                curPath = inheritedCatalog;
            }
            String pn = "/";
            if (curPath != null) {
                pn = APIUtil.getPathAndName(curPath)[0];
            }
            CliOpenCatDlg resourcesDlg = new CliOpenCatDlg(frame, serverUrl, pn, curPath);
            // The result is read right after construction. Cancel leaves the catalog unchanged. A
            // choice updates linkedCatalog and the label text that the OK check and save read.
            if (!resourcesDlg.isCancel()) {
                linkedCatalog = resourcesDlg.getCatalog();
                linkedCatalogValue.setToolTipText(linkedCatalog);
                linkedCatalogValue.setText(linkedCatalog);
                linkedCatalogLabel.setText(JCliResource.getDlgText("PropertiesDlg", "labLinkedCat"));
            }
        }
    }
}
