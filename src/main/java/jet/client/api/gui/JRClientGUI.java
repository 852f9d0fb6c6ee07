package jet.client.api.gui;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.misc.VersionListDlg;
import jet.client.ui.ChangePassword;
import jet.cs.ParamCanceledException;

/**
 * The dialogs and windows of the client API: running a report and showing its result, showing
 * local results and result versions, the parameter prompt, password change and the task lists.
 */
public class JRClientGUI {

    /**
     * Runs a report on the server with the parameters given and opens its result in a window.
     *
     * @param reportUrl the report's URL
     * @param params run settings and parameter values (jrs.* keys, and parameter names)
     * @return the thread that shows the result
     */
    public static ViewerThread viewEx(Frame frame, String reportUrl, String title, Hashtable params) throws java.io.IOException, jet.client.api.JRResponseException {
        String resultUrl;
        try {
            resultUrl = JRClient.runReport(frame, reportUrl, params);
        } catch (jet.client.api.TimeoutException e) {
            throw new java.net.SocketTimeoutException(e.getMessage());
        }
        ViewerThread t = new ViewerThread(resultUrl, title);
        t.start();
        return t;
    }

    /** Opens a local result file in a window. */
    public static ViewerThread viewLocalResult(String fileName, String title) {
        ViewerThread t = new ViewerThread(fileName, title);
        t.start();
        return t;
    }

    /** Opens a stored result version of a report in a window. */
    public static ViewerThread viewResultVersion(String serverUrl, String resultPath, String title) {
        return viewResultVersion(serverUrl, resultPath, JRClient.getUser(), title);
    }

    /**
     * Opens a stored result in a window.
     *
     * @param resultPath the result's path on the server
     */
    public static ViewerThread viewResultVersion(String serverUrl, String resultPath, String user, String title) {
        ViewerThread t = new ViewerThread(JRClient.makeResultURL(serverUrl, resultPath), title);
        t.start();
        return t;
    }

    /**
     * Asks the user for the report's parameter values (none asked when the report has none).
     *
     * @param initial values to show first, as "A=1,B=2" (or null)
     * @param args the report to ask for (jrs.catalog, jrs.report, ...)
     * @throws ParamCanceledException when the user cancels
     */
    public static Hashtable getParamValues(Frame frame, String url, String initial, Locale locale, Hashtable args) throws Exception {
        Hashtable values = new Hashtable();
        if (initial != null)
            for (StringTokenizer st = new StringTokenizer(initial, ","); st.hasMoreTokens();) {
                String pair = st.nextToken();
                int eq = pair.indexOf('=');
                if (eq > 0)
                    values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        Vector descs = JRClient.getParamDescAndGrpCols(frame, url, args)[0];
        if (descs.isEmpty())
            return values;
        JPanel panel = new JPanel(new GridLayout(descs.size(), 2, 4, 4));
        JTextField[] fields = new JTextField[descs.size()];
        for (int i = 0; i < descs.size(); i++) {
            Hashtable d = (Hashtable) descs.elementAt(i);
            String name = (String) d.get("name");
            Object v = values.containsKey(name) ? values.get(name) : d.get("default");
            fields[i] = new JTextField(v == null ? "" : v.toString(), 15);
            panel.add(new JLabel(name));
            panel.add(fields[i]);
        }
        if (JOptionPane.showConfirmDialog(frame, panel, "Parameters", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            throw new ParamCanceledException("Parameter input canceled.");
        for (int i = 0; i < descs.size(); i++)
            values.put(((Hashtable) descs.elementAt(i)).get("name"), fields[i].getText());
        return values;
    }

    /** Shows the parameter values a stored result version was made with. */
    public static void showVersionParamValues(Frame frame, String reportUrl, String version, String title, String path) throws Exception {
        Hashtable q = new Hashtable();
        q.put("jrs.version_id", version);
        q.put("jrs.report", path);
        new jet.client.api.misc.Parameters(title, format(JRClient.getVersionParamValues(frame, reportUrl, q)));
    }

    /** Shows the parameter values of the version the args name (jrs.version_id, jrs.result_type, ...). */
    public static void showVersionParamValues(Frame frame, String serverUrl, String title, Hashtable args) throws Exception {
        new jet.client.ui.Parameters(title, format(JRClient.getVersionParamValues(frame, serverUrl, args)));
    }

    private static String format(Hashtable values) {
        Vector keys = new Vector(values.keySet());
        java.util.Collections.sort(keys);
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = keys.elements(); e.hasMoreElements();) {
            Object k = e.nextElement();
            sb.append(k).append(" = ").append(values.get(k)).append('\n');
        }
        return sb.toString();
    }

    /**
     * Opens the password change dialog for the user logged in; the change is made on the server
     * at serverUrl.
     */
    public static void changePasswordByDialog(Frame frame, final String serverUrl, boolean editable) {
        new ChangePassword(frame, "ChangePassword", JRClient.getUser(), new jet.cs.ui.ChangePasswordIntf() {
            public void changePassword(Frame owner, String loginName, String userName, String oldPassword, String newPassword, String confirm) throws Exception {
                JRClient.changePassword(owner, serverUrl, userName, oldPassword, newPassword);
            }
        }, editable);
    }

    /** The versions dialog of a report, given by its URL. */
    public static VersionListDlg getVersionListDialog(Frame frame, String reportUrl, String title) {
        String[] r = APIUtil.parseReportURL(reportUrl);
        return new VersionListDlg(frame, r[0], "/" + r[1], null, title, true);
    }

    /** A dialog that schedules a report; the task settings go to the server when it is confirmed. */
    public static ScheduledDlg getNewScheduledDlgForReport(Frame frame, String serverUrl, String report, Hashtable task) {
        return new ScheduledDlg(frame, serverUrl, report, task);
    }

    public static TaskListHolder getActiveListPanel(Frame frame, String serverUrl) {
        return new TaskListHolder(frame, serverUrl, TaskListHolder.ACTIVE);
    }

    public static TaskListHolder getCompletedListPanel(Frame frame, String serverUrl) {
        return new TaskListHolder(frame, serverUrl, TaskListHolder.COMPLETED);
    }
}
