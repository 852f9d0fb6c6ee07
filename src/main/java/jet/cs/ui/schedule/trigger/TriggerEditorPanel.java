/*
 * Edits a list of value triggers in a TriggerTable, with a label and Add/Delete buttons placed at
 * fixed pixel positions above it. setParameterNames sets the allowed trigger names, switches the
 * buttons on or off and replaces the table with a new one. For that reason it has to be called
 * before setValues, because insertRow drops every trigger while parameterNames is null. setValues
 * empties the table and loads the triggers parsed from a Hashtable, and getValues hands the
 * table's contents back into a Hashtable. The triggerTable field is shared by all methods and is
 * swapped out each time the table is rebuilt.
 */
package jet.cs.ui.schedule.trigger;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ValueTrigger;
import jet.cs.ui.JRButton;
import jet.cs.ui.schedule.ISubItem;

public class TriggerEditorPanel extends JPanel implements ISubItem, ActionListener {

    public JLabel labEditTask = new JLabel("Edit task:");

    public JRButton btnAdd = new JRButton("Add");

    public JRButton btnDelete = new JRButton("Delete");

    public TriggerTable triggerTable = null;

    private Vector parameterNames = null;
    
    private ReportListIntf reportList  = null;
    private Hashtable taskData;

    private Frame owner = null;

    public TriggerEditorPanel(Frame parent,ReportListIntf reportList,Hashtable taskData) {
        this.owner = parent;
        this.reportList=reportList;
        this.taskData = taskData;
        initComponents();
    }

    private void initComponents() {
        // With no layout manager, every child relies on its setBounds call for position and size.
        setLayout(null);
        labEditTask.setBounds(0, 0, 150, 20);

        btnAdd.setBounds(190, 0, 60, 20);
        btnDelete.setBounds(260, 0, 70, 20);

        // Both buttons stay disabled until setParameterNames supplies a non-empty name list.
        btnAdd.setEnabled(false);
        btnDelete.setEnabled(false);
        btnAdd.addActionListener(this);
        btnDelete.addActionListener(this);

        // At construction parameterNames is still null, so the first table is built with no
        // allowed names.
        rebuildTable();

        add(labEditTask);
        add(btnAdd);
        add(btnDelete);
    }

    /**
     * Puts all the values of this panel into the given table.
     * 
     * @param ht
     */
    public void getValues(Hashtable ht) {
        triggerTable.getValues(ht);
    }

    /**
     * Indicate if this trigger have been modified.
     * 
     * @return true if this trigger have been modified.
     */
    public boolean hasEdited() {
        if (triggerTable != null)
            return triggerTable.hasEdited();
        return false;
    }

    /**
     * Sets the values of this panel.
     * 
     * @param ht
     */
    public void setValues(Hashtable ht) {
        // The row count is read once and row 0 is removed that many times, e.g. 3 rows means three
        // removeRow(0) calls, which empties the table.
        int rcount = triggerTable.getRowCount();
        for (int i = 0; i < rcount; i++) {
            removeRow(0);
        }
        if (ht != null) {
            // The Hashtable is converted to properties and parsed into ValueTrigger objects, and a
            // null result leaves the table empty.
            Vector vec = ValueTrigger.getTriggers(CSUtil.htToProp(ht));
            if (vec != null) {
                int vsize = vec.size();
                for (int i = 0; i < vsize; i++) {
                    ValueTrigger trigger = (ValueTrigger) vec.elementAt(i);
                    // insertRow skips any trigger whose name is not among the allowed parameter
                    // names.
                    insertRow(i, trigger.getName(), trigger.getValue(), trigger.getTask());
                }
            }
        }
        // Selects the first row only when rows exist and nothing is selected yet.
        if (triggerTable.getRowCount() > 0 && triggerTable.getSelectedRowCount() <= 0)
            triggerTable.setSelectedRow(0);
    }

    public void getValues(Hashtable ht, boolean isBase) {

    }

    public void setValues(Hashtable ht, boolean isBase) {

    }

    /**
     * Inserts triggers.
     * 
     * @param row
     * @param name
     * @param value
     * @param task
     */
    public void insertRow(int row, String name, boolean value, Hashtable task) {
        // A row is added only when a table exists and the name is one of the allowed parameter
        // names.
        if (triggerTable != null && parameterNames != null && parameterNames.contains(name)) {
            String n = (name == null ? "" : name);
            // The boolean value is stored as the string "true" or "false", and the task Hashtable
            // is stored as given, possibly null.
            Object[] objs = { n, String.valueOf(value), task };
            triggerTable.insertRow(row, objs);
            triggerTable.updateUI();
        }
    }

    /**
     * Removes trigger.
     * 
     * @param row
     */
    private void removeRow(int row) {
        if (triggerTable != null)
            triggerTable.deleteRow(row);
    }

    /**
     * Invoked when an action occurs.
     * 
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == btnAdd) {
            addTrigger();
        }
        else if (source == btnDelete) {
            deleteSelectedRow();
        }
    }

    /**
     * Adds trigger.
     */
    private void addTrigger() {
        // A new trigger takes the first allowed name, value true and no task. This depends on Add
        // being enabled only when parameterNames is non-empty.
        String n = (String) parameterNames.get(0);
        if (n != null) {
            insertRow(triggerTable.getRowCount(), n, true, null);
            // After the append, the new row is the last one, at index count minus one.
            int row = triggerTable.getRowCount();
            triggerTable.setSelectedRow(row - 1);
            btnDelete.setEnabled(true);
        }
    }

    /**
     * Deletes the selected trigger.
     */
    private void deleteSelectedRow() {
        if (triggerTable.getSelectedRowCount() > 0) {
            // After the delete, the Delete button stays enabled only while rows remain, and the
            // selection moves to the first row.
            triggerTable.deleteRow(triggerTable.getSelectedRow());
            btnDelete.setEnabled((triggerTable.getRowCount() > 0));
            if (triggerTable.getRowCount() > 0)
                triggerTable.setSelectedRow(0);
        }
        else {
            JOptionPane.showMessageDialog(null, "Please select a trigger task.", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sets the allowed parameter names.
     * 
     * @param names
     */
    public void setParameterNames(Vector names) {
        // The same Vector is kept, not copied, and insertRow checks names against it.
        parameterNames = names;
        if (names != null && names.size() > 0) {
            btnAdd.setEnabled(true);
            btnDelete.setEnabled(true);
        }
        else {
            btnAdd.setEnabled(false);
            btnDelete.setEnabled(false);
        }
        // Rebuilding discards every current row, so values must be loaded again afterwards.
        rebuildTable();
    }

    /**
     * Rebuilds the table.
     */
    private void rebuildTable() {
        if (triggerTable != null)
            remove(triggerTable);
        // The new table gets the current allowed names together with the owner frame, report list
        // and task data passed to the constructor.
        triggerTable = new TriggerTable(owner, parameterNames,reportList,taskData);
        triggerTable.setSelectedRow(0);
        triggerTable.setBounds(0, 30, 330, 140);
        add(triggerTable);
        triggerTable.updateUI();
    }

}
