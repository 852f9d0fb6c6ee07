package jet.client.api.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jet.client.api.JRClient;
import jet.client.api.misc.CompletedDetailDialog;
import jet.cs.api.CompletedPublishRecord;
import jet.cs.api.CompletedResultRecord;

/**
 * One of the main window's task tabs: the scheduled, active or completed tasks of the user on
 * the server, as a table with a column per field the server sends.
 */
public class TaskListHolder {
    /** The task kinds, as sent in jrs.kind. */
    public static final String SCHEDULED = "scheduled", ACTIVE = "active", COMPLETED = "completed";

    private final Frame frame;
    private final String kind;
    private String serverUrl;
    private final DefaultTableModel model = new DefaultTableModel() {
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private final JPanel panel = new JPanel(new BorderLayout());
    private Vector shownTasks = new Vector();

    public TaskListHolder(Frame frame, String serverUrl, String kind) {
        this.frame = frame;
        this.serverUrl = serverUrl;
        this.kind = kind;
        final JTable table = new JTable(model);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        if (COMPLETED.equals(kind))
            table.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && table.getSelectedRow() >= 0)
                        showDetails(table.getSelectedRow());
                }
            });
    }

    /**
     * The publish steps of a completed task by sheet. The task's fields
     * "publish$&lt;sheet&gt;$&lt;publish type&gt;$&lt;result type&gt;" hold "&lt;status&gt;|&lt;details&gt;".
     */
    public static Hashtable completedRecords(Hashtable task) {
        Hashtable bySheet = new Hashtable();
        Vector keys = new Vector(task.keySet());
        java.util.Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String k = keys.elementAt(i).toString();
            String[] part = k.split("\\$", 4);
            if (part.length < 4 || !part[0].equals("publish"))
                continue;
            Vector steps = (Vector) bySheet.computeIfAbsent(part[1], x -> new Vector());
            CompletedPublishRecord step = null;
            for (int j = 0; j < steps.size(); j++)
                if (((CompletedPublishRecord) steps.elementAt(j)).getType().equals(part[2]))
                    step = (CompletedPublishRecord) steps.elementAt(j);
            if (step == null) {
                step = new CompletedPublishRecord(part[2]);
                steps.addElement(step);
            }
            String v = String.valueOf(task.get(k));
            int bar = v.indexOf('|');
            step.addResult(new CompletedResultRecord(part[3], jet.cs.CSUtil.parseInt(bar < 0 ? v : v.substring(0, bar), -1), bar < 0 ? "" : v.substring(bar + 1)));
        }
        return bySheet;
    }

    private void showDetails(int row) {
        try {
            Vector tasks = shownTasks;
            if (row < tasks.size())
                new CompletedDetailDialog(frame, completedRecords((Hashtable) tasks.elementAt(row))).show();
        } catch (Exception e) {
            guitools.toolkit.JDebug.WARNING(e);
            javax.swing.JOptionPane.showMessageDialog(frame, e.getMessage(), "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The panel that shows the list. */
    public JPanel getJListPanel() {
        return panel;
    }

    /** Sets the server whose tasks are listed (the list is fetched on the next refresh). */
    public void setServerURL(String url) {
        serverUrl = url;
    }

    /** The tasks shown, one table of field to value per task. */
    public Vector getTasks() throws Exception {
        return JRClient.getTasks(frame, serverUrl, kind);
    }

    /** Fetches the tasks again and shows them. */
    public void refreshList() throws Exception {
        if (serverUrl == null)
            return;
        Vector tasks = getTasks();
        Vector columns = new Vector();
        for (int i = 0; i < tasks.size(); i++)
            for (Enumeration e = ((Hashtable) tasks.elementAt(i)).keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                if (!columns.contains(k))
                    columns.addElement(k);
            }
        java.util.Collections.sort(columns);
        Vector rows = new Vector();
        for (int i = 0; i < tasks.size(); i++) {
            Vector row = new Vector();
            for (int c = 0; c < columns.size(); c++)
                row.addElement(((Hashtable) tasks.elementAt(i)).get(columns.elementAt(c)));
            rows.addElement(row);
        }
        model.setDataVector(rows, columns);
        shownTasks = tasks;
    }
}
