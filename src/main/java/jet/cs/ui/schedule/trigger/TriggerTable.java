package jet.cs.ui.schedule.trigger;

import java.awt.Component;
import java.awt.Frame;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jet.cs.ReportListIntf;
import jet.cs.ValueTrigger;
import jet.cs.ui.JRTaskDlg;

/**
 * The value triggers of a task as a table: the boolean parameter (one of the report's), the
 * value that fires the trigger, and the task it runs, edited in the task editor.
 */
public class TriggerTable extends JScrollPane {
    private final Frame owner;
    private final ReportListIntf reportList;
    private final Hashtable taskData;
    private boolean edited;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Parameter", "Value", "Task" }, 0);
    private final JTable table = new JTable(model);

    /**
     * @param names the report's boolean parameter names
     * @param taskData the task the triggers belong to; a new trigger task starts from its report
     */
    public TriggerTable(Frame owner, Vector names, ReportListIntf reportList, Hashtable taskData) {
        this.owner = owner;
        this.reportList = reportList;
        this.taskData = taskData;
        table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(names == null ? new Vector() : names)));
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(new Object[] { "true", "false" })));
        TaskCell taskCell = new TaskCell();
        table.getColumnModel().getColumn(2).setCellEditor(taskCell);
        table.getColumnModel().getColumn(2).setCellRenderer(new TaskCell());
        model.addTableModelListener(e -> edited = true);
        setViewportView(table);
    }

    /**
     * Inserts a row: { parameter name, "true"/"false", task table or null }; a row past the end
     * is added at the end.
     */
    public void insertRow(int row, Object[] values) {
        model.insertRow(Math.min(row, model.getRowCount()), values);
    }

    public void deleteRow(int row) {
        model.removeRow(row);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getSelectedRowCount() {
        return table.getSelectedRowCount();
    }

    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    /** Selects a row (when it exists). */
    public void setSelectedRow(int row) {
        if (row >= 0 && row < model.getRowCount())
            table.setRowSelectionInterval(row, row);
    }

    /** Whether a row was added, removed or changed. */
    public boolean hasEdited() {
        return edited;
    }

    /** Writes the rows into the task's properties as its value triggers. */
    public void getValues(Hashtable ht) {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        Vector triggers = new Vector();
        for (int i = 0; i < model.getRowCount(); i++)
            triggers.addElement(new ValueTrigger((String) model.getValueAt(i, 0), "true".equals(model.getValueAt(i, 1)),
                    (Hashtable) model.getValueAt(i, 2)));
        ValueTrigger.putTriggers(triggers, ht);
    }

    /** The task cell: a button that opens the task editor for the row's task. */
    private class TaskCell extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {
        private final JButton button = new JButton();
        private Hashtable task;

        TaskCell() {
            button.addActionListener(e -> {
                Properties p = new Properties();
                if (task != null)
                    p.putAll(task);
                else if (taskData != null)
                    for (String k : new String[] { "jrs.catalog", "jrs.report" })
                        if (taskData.get(k) != null)
                            p.put(k, taskData.get(k));
                try {
                    Properties edited = new JRTaskDlg(owner, p, reportList).toProperties();
                    if (edited != null)
                        task = edited;
                } catch (Exception ex) {
                    guitools.toolkit.JDebug.WARNING(ex);
                }
                fireEditingStopped();
            });
        }

        private Component show(Object value) {
            button.setText(value == null ? "Task..." : String.valueOf(((Hashtable) value).get("jrs.report")));
            return button;
        }

        public Component getTableCellEditorComponent(JTable t, Object value, boolean selected, int row, int column) {
            task = (Hashtable) value;
            return show(value);
        }

        public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus, int row, int column) {
            return show(value);
        }

        public Object getCellEditorValue() {
            return task;
        }
    }
}
