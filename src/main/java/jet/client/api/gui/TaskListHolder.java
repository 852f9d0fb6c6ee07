package jet.client.api.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import jet.client.api.JRClient;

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

    public TaskListHolder(Frame frame, String serverUrl, String kind) {
        this.frame = frame;
        this.serverUrl = serverUrl;
        this.kind = kind;
        panel.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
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
    }
}
