/*
 * Lists the user's scheduled tasks from the report server in a read-only table and runs the
 * toolbar actions on them through JRClient. Each row is built from one Hashtable in tasks, in the
 * same order, so a selected table row indexes straight into that list. Every action that changes a
 * task on the server calls doRefresh once it succeeds, which fetches the whole list again and
 * rebuilds every row. Editing opens a ScheduleSheet in a modal dialog with this panel as its
 * report list, then sends the sheet's properties back under the task's id.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import guitools.toolkit.JDebug;
import jet.client.api.JRClient;
import jet.cs.CSUtil;
import jet.cs.Schedule;

/**
 * The main window's Schedule tab: the user's scheduled tasks on the report server, with New, Edit,
 * Delete, Run Now, Copy, Enable, Disable and batch-script import/export acting on them there
 * through {@link JRClient}. A task is a table of its jrs.* properties; "id" names it on the server.
 */
public class ScheduledTasksPanel extends ScheduleListPanel {
    private final Frame frame;
    private String serverUrl;
    /**
     * The last fetched task list; doRefresh replaces it wholesale, and row i of the table always
     * shows element i.
     */
    private Vector tasks = new Vector();

    public ScheduledTasksPanel(Frame frame, String serverUrl) {
        this.frame = frame;
        this.serverUrl = serverUrl;
        // Cells are never editable; the table only displays tasks, and every change goes through
        // the server.
        table.setModel(new DefaultTableModel(ttls, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        // The enabled state of the buttons follows the selection; the call below sets it for the
        // initial empty selection.
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());
        updateButtons();
    }

    public void setServerURL(String url) {
        serverUrl = url;
    }

    public String getServerURL() {
        return serverUrl;
    }

    public String getLogonUser() {
        return JRClient.getUser();
    }

    /** The selected task, or null. */
    private Hashtable selected() {
        int row = table.getSelectedRow();
        // No selection gives row -1, and the upper bound check keeps a stale row index from
        // reading past the list.
        return row < 0 || row >= tasks.size() ? null : (Hashtable) tasks.elementAt(row);
    }

    private void fail(Exception e) {
        JDebug.WARNING(e);
        JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
    }

    public Properties getHT(int row) {
        return CSUtil.htToProp((Hashtable) tasks.elementAt(row));
    }

    public synchronized int getRowByTaskId(String taskId) {
        // Returns -1 when no task carries that id; a null taskId throws.
        for (int i = 0; i < tasks.size(); i++)
            if (taskId.equals(((Hashtable) tasks.elementAt(i)).get("id")))
                return i;
        return -1;
    }

    public void doRefresh() {
        try {
            // Without a server URL the list is simply emptied. If the fetch fails, tasks keeps its
            // previous value and the table is left as it was.
            tasks = serverUrl == null ? new Vector() : JRClient.getTasks(frame, serverUrl, "scheduled");
        } catch (Exception e) {
            fail(e);
            return;
        }
        DefaultTableModel m = (DefaultTableModel) table.getModel();
        m.setRowCount(0);
        for (int i = 0; i < tasks.size(); i++) {
            Hashtable t = (Hashtable) tasks.elementAt(i);
            Object[] row = new Object[flds];
            row[COL_SID] = t.get("id");
            row[COL_NAME] = t.get("jrs.task_name");
            row[COL_CAT] = t.get("jrs.catalog");
            row[COL_RPT] = t.get("jrs.report");
            row[COL_SUBMITBY] = t.get("user");
            // The next run time is computed on the client from the task's own schedule properties,
            // in the panel's time zone.
            row[COL_NEXTTIME] = CSGuiUtil.toDateTimeString(Schedule.fromHashtable(t, timezone).getNextTime(), timezone);
            row[COL_TASKTP] = t.get("jrs.task_class");
            // A task with no jrs.enabled property is shown as enabled.
            row[COL_ENABLED] = t.containsKey("jrs.enabled") ? t.get("jrs.enabled") : "true";
            m.addRow(row);
        }
        updateButtons();
    }

    /** {@link #doRefresh()}, as the main window refreshes its task tabs. */
    public void refreshList() {
        doRefresh();
    }

    public void doEdit() {
        Hashtable t = selected();
        if (t == null)
            return;
        // The dialog is modal, so setVisible blocks until the sheet disposes of it on OK, Cancel
        // or close.
        JDialog dlg = new JDialog(frame, "Task " + t.get("id"), true);
        // submitOnOk is false, so the sheet does not submit anything itself; the task is changed
        // below by id through modifySchedule, not added again through submit.
        ScheduleSheet sheet = new ScheduleSheet(dlg, getHT(table.getSelectedRow()), this, false, timezone);
        // Null layout, because the sheet sets its own bounds to fit a dialog of DEFAULT_WD by
        // DEFAULT_HT.
        dlg.getContentPane().setLayout(null);
        dlg.getContentPane().add(sheet);
        dlg.addWindowListener(sheet);
        dlg.setBounds(0, 0, ScheduleSheet.DEFAULT_WD, ScheduleSheet.DEFAULT_HT);
        dlg.setVisible(true);
        if (sheet.isOK())
            try {
                // toProperties is read again after the dialog has closed; the sheet's fields still
                // hold what the user entered.
                JRClient.modifySchedule(frame, serverUrl, (String) t.get("id"), sheet.toProperties());
                doRefresh();
            } catch (Exception e) {
                fail(e);
            }
    }

    public String submit(Hashtable ht) throws Exception {
        // The server returns the new task's id, and the refresh makes its row appear.
        String id = JRClient.submitSchedule(frame, serverUrl, ht);
        doRefresh();
        return id;
    }

    public void doCopy() {
        Hashtable t = selected();
        if (t == null)
            return;
        // id and user are stripped from a shallow clone, so the copy reaches the server as a new
        // task rather than naming the original.
        Hashtable copy = (Hashtable) t.clone();
        copy.remove("id");
        copy.remove("user");
        try {
            submit(copy);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void doDelete() {
        Hashtable t = selected();
        if (t != null)
            try {
                JRClient.deleteTask(frame, serverUrl, (String) t.get("id"));
                doRefresh();
            } catch (Exception e) {
                fail(e);
            }
    }

    public void doRunNow() {
        Hashtable t = selected();
        if (t != null)
            try {
                JRClient.runTaskNow(frame, serverUrl, (String) t.get("id"));
                doRefresh();
            } catch (Exception e) {
                fail(e);
            }
    }

    private void setSelectedTaskEnabled(boolean on) {
        Hashtable t = selected();
        if (t != null)
            try {
                JRClient.setTaskEnabled(frame, serverUrl, (String) t.get("id"), on);
                doRefresh();
            } catch (Exception e) {
                fail(e);
            }
    }

    public void doEnable() {
        setSelectedTaskEnabled(true);
    }

    public void doDisable() {
        setSelectedTaskEnabled(false);
    }

    public void doBatScriptImport(File script) {
        try {
            // The message the server returns for the import is shown to the user as it is.
            JOptionPane.showMessageDialog(this, JRClient.importScriptTask(script, serverUrl));
            doRefresh();
        } catch (Exception e) {
            fail(e);
        }
    }

    /** The selected task as a batch script: its key=value lines, sorted. */
    public String doBatScriptExport() {
        Hashtable t = selected();
        if (t == null)
            return null;
        // id and user are left out because they name the task on the server and its submitter, not
        // its settings. Sorting makes the output order stable.
        Vector keys = new Vector(t.keySet());
        keys.remove("id");
        keys.remove("user");
        Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = keys.elements(); e.hasMoreElements();) {
            Object k = e.nextElement();
            sb.append(k).append('=').append(t.get(k)).append(CSUtil.LINE);
        }
        return sb.toString();
    }

    /** A parameter file of a report: its parameter values as key=value lines. */
    public InputStream getParamfile(String cid, String rid, String fn) throws Exception {
        Hashtable a = new Hashtable();
        a.put("jrs.catalog", cid);
        a.put("jrs.report", rid);
        a.put("jrs.param_file", fn);
        // The lines follow the Hashtable's own key order, not a sorted one, and the text is
        // encoded as UTF-8.
        Hashtable v = JRClient.getVersionParamValues(frame, serverUrl, a);
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = v.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            sb.append(k).append('=').append(v.get(k)).append(CSUtil.LINE);
        }
        return new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The report's boolean parameters (the ones value triggers can watch). */
    public Vector getBooleanNames(String catid, String rptid, String uid) throws Exception {
        Hashtable a = new Hashtable();
        a.put("jrs.catalog", catid);
        a.put("jrs.report", rptid);
        Vector descs = JRClient.getParamDescAndGrpCols(frame, serverUrl, a)[0];
        Vector names = new Vector();
        for (int i = 0; i < descs.size(); i++) {
            Hashtable d = (Hashtable) descs.elementAt(i);
            // String.valueOf turns a missing type into "null", which never matches, so parameters
            // without a type are skipped.
            if ("boolean".equalsIgnoreCase(String.valueOf(d.get("type"))))
                names.addElement(d.get("name"));
        }
        return names;
    }

    /** The catalog of the report: the one in the report's folder (paths name resources on this server). */
    public String findCatalog(String reportName) {
        // The folder is everything before the last '/'. For example, "/a/b/r.cls" gives "/a/b",
        // and a name with no '/' gives "" because lastIndexOf's -1 is clamped to 0. The first
        // catalog found is returned, or null when there is none.
        Vector cats = getCatalogs(reportName.substring(0, Math.max(0, reportName.lastIndexOf('/'))));
        return cats.isEmpty() ? null : (String) cats.elementAt(0);
    }

    public Vector getCatVector(String cid) {
        return getReports(cid);
    }

    /** Lets the user pick a catalog of a folder, the default first. */
    public String selCatalog(String folderId, String defaultCat) {
        Vector cats = getCatalogs(folderId);
        if (cats.isEmpty())
            return defaultCat;
        // The default is preselected only if it is among the folder's catalogs; otherwise the
        // first one is. Cancelling returns null, which falls back to the default.
        Object c = JOptionPane.showInputDialog(this, "Catalog", "Catalog", JOptionPane.QUESTION_MESSAGE, null, cats.toArray(),
                cats.contains(defaultCat) ? defaultCat : cats.elementAt(0));
        return c == null ? defaultCat : (String) c;
    }

    /** Resources are named by their paths, so a report's id is its path. */
    public String getReport(String rptId) {
        return rptId;
    }

    /** Resources are named by their paths, so a catalog's id is its path. */
    public String getCatalog(String catId) {
        return catId;
    }

    public Vector getReports(String catId) {
        try {
            return JRClient.getReports(frame, serverUrl, catId);
        } catch (Exception e) {
            fail(e);
            return new Vector();
        }
    }

    /** The catalogs (.cat) among a folder's resources. */
    public Vector getCatalogs(String fdrId) {
        Vector cats = new Vector();
        try {
            Vector nodes = JRClient.getSubNodesInfo(frame, serverUrl, fdrId);
            for (int i = 0; i < nodes.size(); i++) {
                jet.client.api.NodeInfo n = (jet.client.api.NodeInfo) nodes.elementAt(i);
                if (n.isCatalog())
                    cats.addElement(fdrId.replaceAll("/+$", "") + "/" + n.getName());
            }
        } catch (Exception e) {
            fail(e);
        }
        return cats;
    }

    /** Lets the user type a server folder path, starting from the given one. */
    public String getFolderPath(String fdId) {
        // Returns null when the user cancels.
        return JOptionPane.showInputDialog(this, "Folder", fdId);
    }

    /** DHTML results need a page report (.cls). */
    public boolean canExportDhtmlResult(Hashtable ht) {
        return CSUtil.isOrdinaryReportFile((String) ht.get("jrs.report"));
    }

    public boolean hasPageSecurity(String user, String catalog, String report) throws Exception {
        // The user argument is not passed on, and the server call takes the report before the
        // catalog.
        return JRClient.hasPageSecurity(frame, serverUrl, report, catalog);
    }
}
