package jet.client.ui.permission;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jet.cs.ui.JRButton;

/*************************************************************************
 *     The PermissionsPanel utility class 
 *     
 *************************************************************************/
public class PermissionsPanel extends JPanel implements ListSelectionListener, ActionListener {

    private JList      list        = new JList();
    private JPanel     optionsPanel  = new JPanel();

    private JCheckBox  visibleBox       = new JCheckBox("Visible");
    private JCheckBox  readBox          = new JCheckBox("Read");
    private JCheckBox  writeBox         = new JCheckBox("Write");
    private JCheckBox  deleteBox        = new JCheckBox("Delete");
    private JCheckBox  executeBox       = new JCheckBox("Execute");
    private JCheckBox  scheduleBox      = new JCheckBox("Schedule");
    private JCheckBox  grantBox         = new JCheckBox("Grant");
    private JCheckBox  updateStatusBox  = new JCheckBox("Update Status");

    /**
     * Index i of a permission string maps to checkBoxes[i]. Delete sits at index 5, after execute
     * and schedule, not in declaration order: "11000100" checks visible, read and delete.
     */
    private JCheckBox[] checkBoxes    = new JCheckBox[] {visibleBox,readBox,writeBox,executeBox,scheduleBox,
                                                         deleteBox,grantBox,updateStatusBox};
    JScrollPane         listScroll  = new JScrollPane();
    private JRButton           addButton   = new JRButton("Add");
    private JRButton           removeButton= new JRButton("Remove");

    private int width  = 400;
    private int height = 230;
    private Frame owner;
    /**
     * Holds the caller's table itself; checkbox edits are written straight into it.
     */
    private Hashtable permissions = null;   // Currently displayed values
    private Hashtable addDialogItems = null;
    private Vector    listItems = null;     // Currently displayed items
    private Vector    allPrincipals = null; // All items
    private boolean   dialogEnabled = true;
    private boolean   dialogLayout  = true;
    private boolean   filtered = false;
    private boolean   wide = false;
    private boolean   updateStatus = false;
    private boolean   readOnly = false;
    private int mode = 0;

    /**********************************************************************
     * PermissionsPanel
     * 
     * @param owner Frame The parent window
     * @param wideBool boolean Should the panel be wider than the default
     * @param updateStatusVisible boolean Should the update status 
     *                                       permission be visible
     * @param readOnlyPerm boolean Is the permission displayed only version
     *                                   (delete, write, read and visible enabled)
     **********************************************************************/
    public PermissionsPanel(Frame owner, boolean wideBool,
                            boolean updateStatusVisible, boolean readOnlyPerm,
                            int mode) {
        this.owner = owner;
        wide = wideBool;
        // Size must be settled before registerListeners runs layoutComponents, which places every
        // control from width and height.
        if (wide) {
            width = 430;
            height = 300;
        }
        readOnly = readOnlyPerm;
        updateStatus = updateStatusVisible;
        this.mode = mode;
        registerListeners();
        // Controls start disabled; only add, remove, an empty selection in filtered mode, or
        // setEnabled turns them on.
        setControlsEnabled(false);
    }

    private void registerListeners() {
        layoutComponents();
        list.addListSelectionListener(this);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        visibleBox.addActionListener(this);
        readBox.addActionListener(this);
        writeBox.addActionListener(this);
        deleteBox.addActionListener(this);
        executeBox.addActionListener(this);
        scheduleBox.addActionListener(this);
        grantBox.addActionListener(this);
        updateStatusBox.addActionListener(this);
    }

    private void layoutComponents() {
        setLayout(null);
        setBounds(0,0,width,height);
        listScroll.setViewportView(list);
        // With the default 400x230 the list is 190 high and the buttons sit at y=200.
        if (wide)
            listScroll.setBounds(10,5,200,height-40);
        else
            listScroll.setBounds(10,5,190,height-40);

        addButton.setBounds(20,height-30,90,25);
        removeButton.setBounds(110,height-30,90,25);
        optionsPanel.setLayout(null);
        if (wide)
            optionsPanel.setBounds(220,5,200,height-10);
        else
            optionsPanel.setBounds(210,5,180,height-10);
        // Read-only panels place and add only the first four boxes; the other four are never added
        // and stay disabled.
        if (!readOnly) {
            visibleBox.setBounds(10,15,100,20);
            readBox.setBounds(10,40,100,20);
            writeBox.setBounds(10,65,100,20);
            deleteBox.setBounds(10,90,100,20);
            executeBox.setBounds(10,115,100,20);
            scheduleBox.setBounds(10,140,100,20);
            grantBox.setBounds(10,165,100,20);
            updateStatusBox.setBounds(10,190,100,20);
        }
        else
        {
            visibleBox.setBounds(10,15,100,20);
            readBox.setBounds(10,40,100,20);
            writeBox.setBounds(10,65,100,20);
            deleteBox.setBounds(10,90,100,20);
        }
        optionsPanel.add(visibleBox);
        optionsPanel.add(writeBox);
        optionsPanel.add(readBox);
        optionsPanel.add(deleteBox);
        if (!readOnly)
        {
            optionsPanel.add(executeBox);
            optionsPanel.add(scheduleBox);
            optionsPanel.add(grantBox);
            optionsPanel.add(updateStatusBox);
        }
        updateStatusBox.setVisible(updateStatus);
        if (readOnly)
        {
            executeBox.setEnabled(false);
            scheduleBox.setEnabled(false);
            grantBox.setEnabled(false);
            updateStatusBox.setEnabled(false);
        }
        add(listScroll);
        add(addButton);
        add(removeButton);
        add(optionsPanel);
    }

	/****************************************************************************
	 * set the visibility of update status permissions 
	 * @param visible
	 ***************************************************************************/
    public void setUpdateStatusVisible(boolean visible) {
        updateStatus = visible;
        updateStatusBox.setVisible(visible);
    }

    /**
     * Returns the configured size rather than the current bounds.
     */
    public int getWidth() {
        return(width);
    }

    public int getHeight() {
        return(height);
    }


    /**********************************************************************
     * setValues initialises the panel with the data and if filtered is 
     * true then only the items in the permissions map will be shown in 
     * the list, if filtered is false then all items in all will be shown
     * 
     * @param perms Hashtable The permissions map
     * @param all Vector All the values that can be added 
     * @param filtered boolean Is the panel filtered or not
     **********************************************************************/
    public void setValues(Hashtable perms, Vector all, boolean filtered) {
        this.filtered = filtered;
        Vector tempData = new Vector();
        Object[] tempList;

        // Validate permissions map
        //***************************************************************
        if (perms == null)
            permissions = new Hashtable();
        else
            permissions = perms;

        // Validate all values vector
        //***************************************************************
        if (all == null)
            all = new Vector();
        // Kept by reference; showAddDialog offers its entries.
        allPrincipals = all;

        // filter the list
        //***************************************************************
        if (filtered)
            tempData = filterPrincipals(all, permissions);
        else {
                // The list gets its own copy, so add and remove change listItems without touching
                // allPrincipals.
                tempList = all.toArray();
                for (int i=0;i<tempList.length;i++ ) {
                    tempData.addElement(tempList[i]);
                }
        }

        // set the listdata for the panel
        //***************************************************************
        list.setListData(tempData);
        listItems = tempData;
        // Selecting the first row fires valueChanged, which loads that row's boxes.
        if (list.getModel().getSize() > 0)
        	list.setSelectedIndex(0);
    }

    /**********************************************************************
     * setCheckBoxes sets all the check boxes values for a given permission
     * 
     * @param permission 
     **********************************************************************/
    private void setCheckBoxes(String permission) {
        // A null permission leaves the array full of NUL characters, which match neither '0' nor
        // '1', so every box keeps its state. Other characters also skip their box; a string longer
        // than eight throws.
        char[] permsArray = new char[8];

        if (permission != null)
            permsArray = permission.toCharArray();
        for (int i = 0; i < permsArray.length; i++) {
            if (permsArray[i] == '1')
                checkBoxes[i].setSelected(true);
            else if (permsArray[i] == '0')
                checkBoxes[i].setSelected(false);
        }
    }

    /**********************************************************************
     * setControlsEnabled
     * Enables/Disables panel controls
     * @param bool
     **********************************************************************/
    private void setControlsEnabled(boolean bool) {
        visibleBox.setEnabled(bool);
        writeBox.setEnabled(bool);
        addButton.setEnabled(bool);
        removeButton.setEnabled(bool);
        readBox.setEnabled(bool);
        deleteBox.setEnabled(bool);
        // Read-only keeps these four disabled whatever bool is.
        scheduleBox.setEnabled(bool && !readOnly);
        executeBox.setEnabled(bool && !readOnly);
        updateStatusBox.setEnabled(bool && !readOnly);
        grantBox.setEnabled(bool && !readOnly);
    }

    /**********************************************************************
     * valueChanged When a new item is selected in the list then update 
     * the checkboxes to reflect the current status of the permission
     * @param e ListSelectionEvent The event
     **********************************************************************/
    public void valueChanged(ListSelectionEvent e) {
        Object[] vals = list.getSelectedValues();

        if (vals != null && vals.length >= 1)  // Any items selected?
        {
            // Only the first selected item drives the boxes; a principal with no entry shows all
            // unchecked.
            String perms = (String) permissions.get(vals[0]);

            if (perms != null)
                setCheckBoxes(perms);
            else
                setCheckBoxes("00000000");
        }
        else {
            // With nothing selected, controls are enabled only in filtered mode, and the boxes
            // keep their last values.
            setControlsEnabled(filtered);
            setCheckBoxes(null);
        }
    }

    /**********************************************************************
     * getValues 
     *  returns a map of principals to permissions for all the items in the
     *  display list
     * @return Hashtable map of principals to permissions 
     **********************************************************************/
    public Hashtable getValues() {
        // Requires setValues to have run first. Covers only listed items, so removed principals
        // are left out even though their entry stays in permissions; a listed item with no entry
        // gets "00000000".
        Hashtable results = new Hashtable();
        String key = null, value = null;

        for (int i = 0; i < listItems.size(); i++) {
            key = (String) listItems.elementAt(i);
            value = (String) permissions.get(key);
            if (value == null)
                value = "00000000";
            results.put(key, value);
        }

        return (results);
    }

    /**********************************************************************
     * actionPerformed 
     * Handles the following actions
     * Add button pressed
     * remove button pressed
     * checkbox events
     * @param e ActionEvent The event
     **********************************************************************/
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Every checkbox goes to onCheckBoxChanged, which uses the source box to pick the
        // character to change.
        if (source instanceof JCheckBox)
            onCheckBoxChanged(e);
        else if (source == addButton)
            showAddDialog();
        else if (source == removeButton)
            removeSelected();
    }

    /**********************************************************************
     * showAddDialog 
     * shows the dialog that allows users to add groups 
     * to the principals list.
     **********************************************************************/
    private void showAddDialog() {
        AddPrincipalsDialog addDialog;
        Object   currentItem;
        Hashtable results = null;
        // Offer only principals that are not already listed.
        Object tempItems[] = allPrincipals.toArray();
        Vector filteredPrincipals = new Vector();
        int i = 0;

        for (i=0;i<tempItems.length;i++) {
            filteredPrincipals.addElement(tempItems[i]);
        }

        i=0;
        while (i<listItems.size()) {
            currentItem = listItems.elementAt(i);
            if (filteredPrincipals.contains(currentItem))
                filteredPrincipals.remove(currentItem);
            i++;
        }
        // addDialogItems stays null until setAddDalog is called.
        addDialog = new AddPrincipalsDialog(owner, addDialogItems,  
                                            filteredPrincipals,
                                            dialogEnabled, updateStatus,
                                            readOnly, mode);
        addDialog.show(true);
        // Cancelling leaves the list and the controls untouched.
        if (addDialog.isBtnOK()) {
            results = addDialog.getValues();
            if (results != null) {
                Enumeration e;
                e = results.keys();
                while (e.hasMoreElements()) {
                    currentItem = e.nextElement();
                    // Returned principals are appended, and their permission replaces any earlier
                    // entry, including one left behind by removeSelected.
                    listItems.addElement(currentItem);
                    permissions.put(currentItem,
                                    results.get(currentItem));
                }
            }
            list.setListData(listItems);
            setControlsEnabled(true);
        }
    }

    /**********************************************************************
     * removeSelected
     *   Removes the currently selected item from the list
     **********************************************************************/
    private void removeSelected() {
        // Removes from the display list only; the entry in permissions stays, and getValues skips
        // it.
        Object[] remove = list.getSelectedValues();
        for (int i = 0; i < remove.length; i++) {
            listItems.remove(remove[i]);
        }
        list.setListData(listItems);
        setControlsEnabled(true);
    }

    /**********************************************************************
     * onCheckBoxChanged 
     * Update the permissions for the selected display item
     * @param e ActionEvent The event
     **********************************************************************/
    private void onCheckBoxChanged(ActionEvent e) {
        Object source = e.getSource();
        Object[] selVals = list.getSelectedValues();

        // Edits apply only when exactly one item is selected; otherwise the click is dropped and
        // the box is not reverted.
        if (selVals.length != 1)
            return;
        String perms = (String) permissions.get(selVals[0]);

        if (perms == null)
            perms = "00000000";
        char[] newPerms = new char[8];
        char[] oldPerms = perms.toCharArray();
        // Only the character at the source box's index changes, e.g. unticking write on "11100000"
        // stores "10100000". Boxes beyond a shorter stored string are not recorded.
        for (int i = 0; i < oldPerms.length; i++) {
            if (source == checkBoxes[i]) {
                if (checkBoxes[i].isSelected())
                    oldPerms[i] = '1';
                else
                    oldPerms[i] = '0';
            }
        }
        String newValue = String.valueOf(oldPerms);
        permissions.put(selVals[0], newValue);
    }

    /**
     * Toggles only the child controls; the panel's own enabled state is left as it is.
     */
    public void setEnabled(boolean enable) {
        setControlsEnabled(enable);
    }

	/****************************************************************************
	 * Sets the parameters for the ADD Groups Dialog
	 * @param addGroupsProps Hashtable containing the properties for the add groups dialog
     * @param  dialogLayout boolean True if layout is in "dialog" format, 
     *                              false if "property sheet" like
     * @param dialogEnabled boolean Are the dialog controls editable ?
	 ***************************************************************************/
    public void setAddDalog(Hashtable addGroupsProps, boolean dialogLayout,
                             boolean dialogEnabled) {
        // Stored for the next showAddDialog call.
        addDialogItems = addGroupsProps;
        this.dialogLayout = dialogLayout;
        this.dialogEnabled = dialogEnabled;
    }


    /***************************************************************************
     * Returns all the items from all that exist in perms
     * @param all
     * @param perms
     * @return the items of all that have an entry in perms
     **************************************************************************/
    private Vector filterPrincipals(Vector all, Hashtable perms) {
        // Keeps the order of all. Items must be Strings and are kept only when perms holds a
        // non-null value for them.
        Vector filteredPrincipals = new Vector();
        String current = null, value = null;

        int i=0;

        for (i=0;i<all.size();i++) {
            current = (String) all.elementAt(i);
            value = (String)perms.get(current); 
            if (value != null) {
                filteredPrincipals.addElement(current);
            }
        }
        return(filteredPrincipals);
    }
}
