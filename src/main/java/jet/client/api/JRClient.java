package jet.client.api;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

import jet.client.ui.Password;
import jet.cs.CSUtil;
import jet.cs.RptSheet;

/**
 * The client side of the report server protocol. Every call is one HTTP POST to a URL on the
 * server (the servlet path, then the resource path) with a form body that holds {@code jrs.cmd}
 * and the call's arguments; the user and password travel as HTTP basic authentication. A 200
 * answer carries the result as UTF-8 text: lines for lists, one form-encoded line per record,
 * "true"/"false" for checks. Any other status is a refusal whose text is the reason.
 * <p>
 * The settings (user, password, proxy, SSL, timeout, keep-alive) are kept for the whole program,
 * as the callers set them once and use them from every window.
 */
public class JRClient {
    private static String user = null;
    private static String password = null;
    private static String proxyHost = null;
    private static String proxyPort = null;
    private static String proxyUser = null;
    private static String proxyPassword = null;
    private static boolean ssl = false;
    private static boolean keepAlive = true;
    /** Socket timeout in seconds; 0 waits for ever. */
    private static int socketTimeout = 0;

    public static void setUser(String u) { user = u; }
    public static String getUser() { return user; }
    public static void setPassword(String p) { password = p; }
    public static String getPassword() { return password; }
    public static void setProxyUser(String u) { proxyUser = u; }
    public static void setProxyPassword(String p) { proxyPassword = p; }
    public static void setKeepAlive(boolean b) { keepAlive = b; }
    public static boolean getKeepAlive() { return keepAlive; }
    public static boolean getSSL() { return ssl; }

    /** Sets the proxy for every request; a null or blank port means 80. */
    public static void setProxy(String host, String port) {
        proxyHost = host;
        proxyPort = port;
    }

    /** Socket timeout in seconds for every request. */
    public static void setSocketTimeout(int seconds) {
        socketTimeout = seconds;
    }

    /**
     * Switches requests to https or back to http.
     *
     * @return whether the requested mode can be used (the Java runtime always carries SSL)
     */
    public static boolean setSSL(boolean on) {
        ssl = on;
        return true;
    }

    /** Names of the character sets this Java runtime supports. */
    public static String[] getSupportedEncodingNames() {
        return (String[]) Charset.availableCharsets().keySet().toArray(new String[0]);
    }

    // ------------------------------------------------------------------ transport

    /** Opens a connection to the URL through the proxy set, with the login attached. */
    public static URLConnection openConnection(URL url) throws IOException {
        URLConnection conn;
        if (proxyHost != null && proxyHost.trim().length() > 0) {
            int port = CSUtil.parseInt(proxyPort, 80);
            conn = url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost.trim(), port)));
            if (proxyUser != null)
                conn.setRequestProperty("Proxy-Authorization", basic(proxyUser, proxyPassword));
        } else
            conn = url.openConnection();
        if (user != null)
            conn.setRequestProperty("Authorization", basic(user, password));
        if (!keepAlive)
            conn.setRequestProperty("Connection", "Close");
        conn.setConnectTimeout(socketTimeout * 1000);
        conn.setReadTimeout(socketTimeout * 1000);
        return conn;
    }

    private static String basic(String u, String p) {
        return "Basic " + Base64.getEncoder().encodeToString((u + ":" + (p == null ? "" : p)).getBytes(StandardCharsets.UTF_8));
    }

    /** Ends a request: its answer is read (so that the request is sent), then the connection closed. */
    public static void close(HttpURLConnection conn) {
        if (conn == null)
            return;
        try {
            conn.getResponseCode();
        } catch (IOException e) {
            guitools.toolkit.JDebug.WARNING(e);
        }
        conn.disconnect();
    }

    /** The URL as given, switched to https or http by the SSL setting. */
    private static String scheme(String url) {
        if (ssl && url.startsWith("http:"))
            return "https:" + url.substring(5);
        if (!ssl && url.startsWith("https:"))
            return "http:" + url.substring(6);
        return url;
    }

    /**
     * Sends one command and returns the answer's bytes.
     *
     * @param url the server URL of the resource the command is about
     * @param cmd the jrs.cmd value
     * @param args further form fields (may be null); values are sent as text
     */
    public static byte[] send(String url, String cmd, Hashtable args) throws IOException, JRResponseException, TimeoutException {
        Hashtable form = new Hashtable();
        if (args != null)
            for (Enumeration e = args.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                form.put(k.toString(), String.valueOf(args.get(k)));
            }
        form.put("jrs.cmd", cmd);
        String u = url;
        int q = u.indexOf('?');
        if (q >= 0) {
            form.putAll(CSUtil.parseQuery(u.substring(q + 1)));
            u = u.substring(0, q);
        }
        URL target = new URL(scheme(u));
        // A path given unescaped ("/My Folder") is escaped for the request line.
        target = new URL(target.getProtocol(), target.getHost(), target.getPort(), CSUtil.escapeURLPathWhenNeed(target.getPath()));
        HttpURLConnection conn = (HttpURLConnection) openConnection(target);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(CSUtil.makeNoHeadQuery(form).getBytes(StandardCharsets.UTF_8));
            out.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK)
                return conn.getInputStream().readAllBytes();
            InputStream err = conn.getErrorStream();
            String msg = err == null ? "" : new String(err.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (msg.length() == 0)
                msg = "HTTP " + code + " " + conn.getResponseMessage();
            throw new JRResponseException(msg);
        } catch (SocketTimeoutException e) {
            throw new TimeoutException("No answer from " + u + " within " + socketTimeout + " seconds.");
        } finally {
            conn.disconnect();
        }
    }

    private static Hashtable args(String... kv) {
        Hashtable ht = new Hashtable();
        for (int i = 0; i + 1 < kv.length; i += 2)
            if (kv[i + 1] != null)
                ht.put(kv[i], kv[i + 1]);
        return ht;
    }

    private static String text(String url, String cmd, Hashtable a) throws IOException, JRResponseException, TimeoutException {
        return new String(send(url, cmd, a), StandardCharsets.UTF_8);
    }

    private static Vector lines(String url, String cmd, Hashtable a) throws IOException, JRResponseException, TimeoutException {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(text(url, cmd, a), "\r\n");
        while (st.hasMoreTokens())
            v.addElement(st.nextToken());
        return v;
    }

    private static Vector records(String url, String cmd, Hashtable a) throws IOException, JRResponseException, TimeoutException {
        Vector v = lines(url, cmd, a);
        for (int i = 0; i < v.size(); i++)
            v.setElementAt(CSUtil.parseQuery((String) v.elementAt(i)), i);
        return v;
    }

    private static boolean check(String url, String cmd, Hashtable a) throws IOException, JRResponseException, TimeoutException {
        return CSUtil.getBoolean(text(url, cmd, a), false);
    }

    private static String path(String url, String p) {
        return p == null ? url : APIUtil.addURLPath(url, CSUtil.escapeURLPathWhenNeed(p));
    }

    // ------------------------------------------------------------------ session

    /**
     * Connects to a server and logs in: the URL is made of host, port and servlet path; without a
     * user name the login prompt asks for one.
     */
    public static void connect(JFrame frame, String host, int port, String servletPath, boolean useSSL, String userName, String pswd) throws IOException, JRResponseException, TimeoutException, LoginCanceledException {
        setSSL(useSSL);
        setUser(userName);
        setPassword(pswd);
        login(frame, new URL(useSSL ? "https" : "http", host, port, servletPath == null ? "" : servletPath).toString());
    }

    /**
     * Logs in to the server with the user and password set; when no user is set, the login
     * prompt ({@link Password}) asks for both first.
     *
     * @throws LoginCanceledException when the prompt is canceled
     * @throws JRResponseException when the server refuses the user or password
     */
    public static void login(Frame frame, String url) throws IOException, JRResponseException, TimeoutException, LoginCanceledException {
        if (user == null || user.trim().length() == 0) {
            Password dlg = new Password(frame, new URL(url).getHost(), user, password, "Login");
            dlg.setLocationRelativeTo(frame);
            dlg.show();
            if (!dlg.isOK())
                throw new LoginCanceledException("Login canceled.");
            user = dlg.getUser();
            password = dlg.getPswd();
        }
        send(url, "jrs.login", null);
    }

    /** Ends the session on the server. */
    public static void logout(String url) throws IOException, JRResponseException, TimeoutException {
        send(url, "jrs.logout", null);
    }

    /** The user the server has logged in; null when the server cannot be asked. */
    public static String getCurrentUser(Frame frame, String url) {
        try {
            return text(url, "jrs.get_current_user", null).trim();
        } catch (Exception e) {
            guitools.toolkit.JDebug.WARNING(e);
            return null;
        }
    }

    /** Whether the server keeps this user waiting for a free session. */
    public static boolean isWaitUser(String url) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.is_wait_user", null);
    }

    /** How the server splits the URL: its servlet path and the resource path after it. */
    public static ResourcePathInfo getResourcePathInfo(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        Vector v = lines(url, "jrs.get_path_info", null);
        return new ResourcePathInfo(v.size() > 0 ? (String) v.elementAt(0) : "", v.size() > 1 ? (String) v.elementAt(1) : "/");
    }

    /**
     * Changes a user's password (the old one must be given); when it is the user logged in, the
     * following requests use the new one.
     */
    public static void changePassword(Frame frame, String url, String userName, String oldPassword, String newPassword) throws IOException, JRResponseException, TimeoutException {
        send(url, "jrs.change_password", args("jrs.user", userName, "jrs.old_password", oldPassword, "jrs.new_password", newPassword));
        if (userName != null && userName.equals(user))
            password = newPassword;
    }

    // ------------------------------------------------------------------ resources

    /** The folder tree the user may see, as XML (root and node elements with id, nodename, nodetype, permissions, level). */
    public static InputStream getFoldersInputStream(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        return new ByteArrayInputStream(send(url, "jrs.get_folders", null));
    }

    /**
     * The listing of the folder at the URL: per item its name, id, type code, description,
     * status, the custom fields and the last-modified time, each ending in a comma, then the
     * item count.
     */
    public static InputStream getSelectedFolderComment(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        return new ByteArrayInputStream(send(url, "jrs.get_folder_list", null));
    }

    /** Names of the custom fields the server has switched on. */
    public static Vector getEnabledCustomFieldNames(Frame frame, String url) throws IOException, JRResponseException, TimeoutException, ClassNotFoundException {
        return lines(url, "jrs.get_custom_fields", null);
    }

    /** What the node at path (under url) is. */
    public static NodeInfo getNodeInfo(Frame frame, String url, String p) throws IOException, JRResponseException, TimeoutException {
        Vector v = records(path(url, p), "jrs.get_node_info", null);
        return new NodeInfo(v.isEmpty() ? new Hashtable() : (Hashtable) v.elementAt(0));
    }

    /** The node at path followed by its children, each a {@link NodeInfo}; the first one is the node itself. */
    public static Vector getSubNodesInfo(Frame frame, String url, String p) throws IOException, JRResponseException {
        Vector v;
        try {
            v = records(path(url, p), "jrs.get_sub_nodes", null);
        } catch (TimeoutException e) {
            throw new IOException(e.getMessage());
        }
        for (int i = 0; i < v.size(); i++)
            v.setElementAt(new NodeInfo((Hashtable) v.elementAt(i)), i);
        return v;
    }

    /** The properties of the node at path. */
    public static NodeProp getNodeProperties(Frame frame, String url, String p) throws IOException, JRResponseException, TimeoutException {
        Vector v = records(path(url, p), "jrs.get_node_prop", null);
        return new NodeProp(v.isEmpty() ? new Hashtable() : (Hashtable) v.elementAt(0));
    }

    /** Saves node properties; props holds the node path under jrs.path. */
    public static void saveResourceProp(Frame frame, String url, Properties props) throws IOException, JRResponseException {
        try {
            send(url, "jrs.save_resource_prop", props);
        } catch (TimeoutException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** Makes a folder called name in the folder at parent. */
    public static void createFolder(Frame frame, String url, String parent, String name) throws IOException, JRResponseException, TimeoutException {
        send(path(url, parent), "jrs.create_folder", args("jrs.node_name", name));
    }

    /** Deletes the node at path. */
    public static void removeResource(Frame frame, String url, String p) throws IOException, JRResponseException, TimeoutException {
        send(path(url, p), "jrs.remove_resource", null);
    }

    /** Whether the server lets folders take their content from real paths. */
    public static boolean IsEnableDynamicResource(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.get_setting", args("name", "dynamic_resource"));
    }

    // ------------------------------------------------------------------ users and rights

    public static boolean checkPermission(Frame frame, String url, String userName, String p, String permission) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.check_permission", args("jrs.user", userName, "jrs.path", p, "jrs.permission", permission));
    }

    public static boolean checkPrivilege(Frame frame, String url, String userName, String privilege) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.check_privilege", args("jrs.user", userName, "jrs.privilege", privilege));
    }

    public static boolean isAdminUser(Frame frame, String url, String userName) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.is_admin", args("jrs.user", userName));
    }

    public static Vector getAllUsers(Frame frame, String url, String userName) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_users", args("jrs.user", userName));
    }

    public static Vector getAllRoles(Frame frame, String url, String userName) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_roles", args("jrs.user", userName));
    }

    /** Users the given user may grant rights to. */
    public static Vector getReferUsers(Frame frame, String url, String userName) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_users", args("jrs.user", userName));
    }

    /** Roles the given user may grant rights to. */
    public static Vector getReferRoles(Frame frame, String url, String userName) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_roles", args("jrs.user", userName));
    }

    /** Groups the given user may grant rights to. */
    public static Vector getReferGroups(Frame frame, String url, String userName) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_groups", args("jrs.user", userName));
    }

    // ------------------------------------------------------------------ server settings and report checks

    public static boolean isTaskQueueFull(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.get_setting", args("name", "task_queue_full"));
    }

    public static boolean isPromptTaskQueueFull(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.get_setting", args("name", "prompt_task_queue_full"));
    }

    public static boolean isEnableDuration(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.get_setting", args("name", "duration"));
    }

    /** Whether the server offers PDF options (encrypting and signing a task's PDF results). */
    public static boolean hasPdfOptions(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.get_setting", args("name", "pdf_options"));
    }

    public static boolean isOnlyContainBurstRpt(Frame frame, String url, String userName, String cat, String rpt) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.report_info", args("name", "only_burst", "jrs.catalog", cat, "jrs.report", rpt));
    }

    public static boolean currentRptIsBursting(Frame frame, String url, String userName, String cat, String rpt) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.report_info", args("name", "bursting", "jrs.catalog", cat, "jrs.report", rpt));
    }

    /** Whether the task's report (jrs.catalog, jrs.report in props) gives results that are not burst. */
    public static boolean isNoBurstRpt(Frame frame, String url, String userName, Properties props) throws IOException, JRResponseException, TimeoutException {
        return !currentRptIsBursting(frame, url, userName, props.getProperty("jrs.catalog"), props.getProperty("jrs.report"));
    }

    public static boolean hasPageSecurity(Frame frame, String url, String rpt, String cat) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.report_info", args("name", "page_security", "jrs.catalog", cat, "jrs.report", rpt));
    }

    // ------------------------------------------------------------------ tasks

    /** The user's tasks of a kind (scheduled, active, completed), each a table of field to value. */
    public static Vector getTasks(Frame frame, String url, String kind) throws IOException, JRResponseException, TimeoutException {
        return records(url, "jrs.get_tasks", args("jrs.kind", kind));
    }

    /** Puts a task on the server's schedule; props describe it (report, catalog, parameters, time). */
    public static String submitSchedule(Frame frame, String url, Hashtable props) throws IOException, JRResponseException, TimeoutException {
        return text(url, "jrs.submit_schedule", props).trim();
    }

    /** Takes the task off the server's schedule. */
    public static void deleteTask(Frame frame, String url, String taskId) throws IOException, JRResponseException, TimeoutException {
        send(url, "jrs.delete_task", args("jrs.task_id", taskId));
    }

    /** Runs the scheduled task once now; it stays on the schedule. */
    public static void runTaskNow(Frame frame, String url, String taskId) throws IOException, JRResponseException, TimeoutException {
        send(url, "jrs.run_task_now", args("jrs.task_id", taskId));
    }

    /** Lets the task run at its times, or holds it. */
    public static void setTaskEnabled(Frame frame, String url, String taskId, boolean enabled) throws IOException, JRResponseException, TimeoutException {
        send(url, "jrs.set_task_enabled", args("jrs.task_id", taskId, "jrs.enabled", String.valueOf(enabled)));
    }

    /** Replaces the settings of a scheduled task by props. */
    public static void modifySchedule(Frame frame, String url, String taskId, Hashtable props) throws IOException, JRResponseException, TimeoutException {
        Hashtable a = new Hashtable(props);
        a.put("jrs.task_id", taskId);
        send(url, "jrs.modify_schedule", a);
    }

    /**
     * Asks the server to try the FTP settings in query ("?jrs.cmd=jrs.ftp_param_validation&amp;jrs.ftpHost=...").
     *
     * @return 200 when they work, 100 when the host cannot be reached, 300 when the login is refused,
     *         400 when the location cannot be entered
     */
    public static int checkValidation(Frame frame, String url, String query) throws IOException, JRResponseException, TimeoutException {
        return CSUtil.parseInt(text(url + query, "jrs.ftp_param_validation", null).trim(), -1);
    }

    /** Names of the condition triggers on the server. */
    public static String[] getAllCoditionTrggersName(Frame frame, String url) throws IOException, JRResponseException, TimeoutException {
        return (String[]) lines(url, "jrs.get_condition_triggers", null).toArray(new String[0]);
    }

    /** Makes a condition trigger that tasks can wait for; a name in use is refused. */
    public static void createConditionTrigger(Frame frame, String url, String name, String description) throws IOException, JRResponseException, TimeoutException {
        send(url, "jrs.create_condition_trigger", args("jrs.trigger_name", name, "jrs.trigger_desc", description));
    }

    // ------------------------------------------------------------------ versions

    private static Vector versions(String url, String cmd, Hashtable a) throws IOException, JRResponseException, TimeoutException {
        Vector v = records(url, cmd, a);
        for (int i = 0; i < v.size(); i++)
            v.setElementAt(new VersionRecord((Hashtable) v.elementAt(i)), i);
        return v;
    }

    /** Versions of a report (a timeout is reported as an IOException). */
    public static Vector getReportVersions(Frame frame, String url, String report) throws IOException, JRResponseException {
        try {
            return versions(url, "jrs.get_versions", args("jrs.path", report, "jrs.kind", "report"));
        } catch (TimeoutException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** Versions of a catalog (a timeout is reported as an IOException). */
    public static Vector getCatalogVersions(Frame frame, String url, String catalog) throws IOException, JRResponseException {
        try {
            return versions(url, "jrs.get_versions", args("jrs.path", catalog, "jrs.kind", "catalog"));
        } catch (TimeoutException e) {
            throw new IOException(e.getMessage());
        }
    }

    public static Vector getResultVersions(Frame frame, String url, String resource) throws IOException, JRResponseException, TimeoutException {
        return versions(url, "jrs.get_versions", args("jrs.path", resource, "jrs.kind", "result"));
    }

    public static Vector getResultDocVersions(Frame frame, String url, String resource) throws IOException, JRResponseException, TimeoutException {
        return versions(url, "jrs.get_versions", args("jrs.path", resource, "jrs.kind", "resultdoc"));
    }

    /** Number of the newest version of the catalog. */
    public static int getLatestVersionNumber(Frame frame, String url, String catalog) throws IOException, JRResponseException, TimeoutException {
        int max = 0;
        Vector v = getCatalogVersions(frame, url, catalog);
        for (int i = 0; i < v.size(); i++)
            max = Math.max(max, CSUtil.parseInt(((VersionRecord) v.elementAt(i)).getVersionNumber(), 0));
        return max;
    }

    private static void deleteVersion(String url, String kind, String id, String resource, Hashtable extra) throws IOException, JRResponseException {
        Hashtable a = extra == null ? new Hashtable() : new Hashtable(extra);
        a.putAll(args("jrs.version_id", id, "jrs.kind", kind, "jrs.path", resource));
        try {
            send(url, "jrs.delete_version", a);
        } catch (TimeoutException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** Deletes a result version of the report at url. */
    public static void deleteVersion(Frame frame, String url, String id, Properties props) throws IOException, JRResponseException {
        deleteVersion(url, "result", id, null, props);
    }

    public static void deleteRptVersion(Frame frame, String url, String id, String resource, Properties props) throws IOException, JRResponseException {
        deleteVersion(url, "report", id, resource, props);
    }

    public static void deleteCatVersion(Frame frame, String url, String id, String resource, Properties props) throws IOException, JRResponseException {
        deleteVersion(url, "catalog", id, resource, props);
    }

    public static void deleteRstVersion(Frame frame, String url, String id, String resource, Properties props) throws IOException, JRResponseException {
        deleteVersion(url, "result", id, resource, props);
    }

    public static void deleteRstDocVersion(Frame frame, String url, String id, String resource) throws IOException, JRResponseException {
        deleteVersion(url, "resultdoc", id, resource, null);
    }

    /** Version properties; props names the version (jrs.path, jrs.version_number). */
    public static Hashtable getVersionProperties(Frame frame, String url, Hashtable props) throws IOException, JRResponseException, TimeoutException {
        Vector v = records(url, "jrs.get_version_prop", props);
        Hashtable h = v.isEmpty() ? new Hashtable() : (Hashtable) v.elementAt(0);
        // the permissions (jrs.perm.<kind>.<name>) also by kind: USER_PERMISSION, ROLE_PERMISSION, GROUP_PERMISSION
        for (String kind : new String[] {"user", "role", "group"}) {
            Hashtable perms = new Hashtable();
            String prefix = "jrs.perm." + kind + ".";
            for (Object k : new Vector(h.keySet()))
                if (k.toString().startsWith(prefix))
                    perms.put(k.toString().substring(prefix.length()), h.get(k));
            h.put(kind.toUpperCase() + "_PERMISSION", perms);
        }
        return h;
    }

    public static void saveVersionProperties(Frame frame, String url, Hashtable props) throws IOException, JRResponseException, TimeoutException {
        send(url, "jrs.save_version_prop", props);
    }

    /** The server-side file of a version of source. */
    public static String getRealPath(Frame frame, String url, String source, int versionNumber, int type) throws IOException, JRResponseException, TimeoutException {
        return text(url, "jrs.get_real_path", args("jrs.path", source, "jrs.version_number", String.valueOf(versionNumber), "jrs.type", String.valueOf(type))).trim();
    }

    /** Turns the limit on the number of result versions on or off. */
    public static void setResultMaxVersionLimit(Frame frame, String url, boolean limit, int number, Hashtable props) throws IOException, JRResponseException, TimeoutException {
        Hashtable a = new Hashtable(props);
        a.put("jrs.maxversion", String.valueOf(limit ? Math.abs(number) : -Math.abs(number)));
        send(url, "jrs.set_max_versions", a);
    }

    /** The limit on the number of result versions; 0 or less means no limit. */
    public static int getResultMaxVersionLimit(Frame frame, String url, String userName, Hashtable props) throws IOException, JRResponseException, TimeoutException {
        return CSUtil.parseInt(text(url, "jrs.get_max_versions", props).trim(), 0);
    }

    private static final String[] EXT = {"rst", ".rst", "html", ".html", "pdf", ".pdf", "text", ".txt", "excel", ".xls", "ps", ".ps", "rtf", ".rtf", "xml", ".xml"};

    private static String ext(String format) {
        for (int i = 0; i < EXT.length; i += 2)
            if (EXT[i].equalsIgnoreCase(format))
                return EXT[i + 1];
        return "." + format;
    }

    /** Whether a version has a file in the format. */
    public static boolean hasResultFiles(Frame frame, String url, String resource, String number, String format, String tempPath) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.has_result_file", args("jrs.path", resource, "jrs.version_number", number, "jrs.format", format));
    }

    /**
     * Downloads the file of a version in a format (of one sheet when given) into tempPath.
     *
     * @return the local file
     */
    public static String downloadResultFiles(Frame frame, String url, String resource, String number, String format, String tempPath, String sheet) throws IOException, JRResponseException, TimeoutException {
        byte[] b = send(url, "jrs.get_result_file", args("jrs.path", resource, "jrs.version_number", number, "jrs.format", format, "jrs.sheet", sheet));
        new File(tempPath).mkdirs();
        String name = APIUtil.parseReportURL("x/" + resource)[1];
        int dot = name.lastIndexOf('.');
        File f = new File(tempPath, (dot > 0 ? name.substring(0, dot) : name) + "_" + number + (sheet == null ? "" : "_" + sheet) + ext(format));
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(b);
        } finally {
            out.close();
        }
        return f.getPath();
    }

    // ------------------------------------------------------------------ running reports

    /**
     * Parameter values for a report: the server's defaults, overridden by the values given as
     * "A=1,B=2".
     */
    public static Hashtable getParamValues(Frame frame, String reportUrl, String params) throws IOException, JRResponseException, TimeoutException {
        Vector v = records(reportUrl, "jrs.get_params", null);
        Hashtable ht = v.isEmpty() ? new Hashtable() : (Hashtable) v.elementAt(0);
        if (params != null)
            for (StringTokenizer st = new StringTokenizer(params, ","); st.hasMoreTokens();) {
                String pair = st.nextToken();
                int eq = pair.indexOf('=');
                if (eq > 0)
                    ht.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        return ht;
    }

    /** Paths of the reports that use the catalog (those in the catalog's folder: "/demo/a.cat/x.cls"). */
    public static Vector getReports(Frame frame, String url, String catalog) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_reports", args("jrs.catalog", catalog));
    }

    /**
     * Asks the user for the report's parameter values (see
     * {@link jet.client.api.gui.JRClientGUI#getParamValues}).
     */
    public static Hashtable getParamValues(Frame frame, String url, String initial, java.util.Locale locale, Hashtable args) throws jet.cs.ParseParamValuesException, jet.cs.ParamCanceledException, IOException, JRResponseException {
        try {
            return jet.client.api.gui.JRClientGUI.getParamValues(frame, url, initial, locale, args);
        } catch (jet.cs.ParseParamValuesException | jet.cs.ParamCanceledException | IOException | JRResponseException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** {@link #getParamVector(Frame, String, String, java.util.Locale, Hashtable)} for the report at url. */
    public static Vector getParamVector(Frame frame, String url, String params, java.util.Locale locale) throws jet.cs.ParseParamValuesException, jet.cs.ParamCanceledException, IOException, JRResponseException {
        return getParamVector(frame, url, params, locale, null);
    }

    /**
     * The report's parameters as {@link jet.cs.Param}s, sorted by name. With params null the user
     * is asked for them (ParamCanceledException on cancel); otherwise the server's defaults are
     * overridden by params ("A=1,B=2", "" for the defaults; a pair without "=" is refused).
     *
     * @param args the report to ask for (jrs.catalog, jrs.report, ...), or null for the one at url
     */
    public static Vector getParamVector(Frame frame, String url, String params, java.util.Locale locale, Hashtable args) throws jet.cs.ParseParamValuesException, jet.cs.ParamCanceledException, IOException, JRResponseException {
        Hashtable values = new Hashtable();
        try {
            if (params == null)
                values = jet.client.api.gui.JRClientGUI.getParamValues(frame, url, null, locale, args);
            else {
                Vector descs = getParamDescAndGrpCols(frame, url, args)[0];
                for (int i = 0; i < descs.size(); i++) {
                    Hashtable d = (Hashtable) descs.elementAt(i);
                    values.put(d.get("name"), d.get("default") == null ? "" : d.get("default"));
                }
                for (StringTokenizer st = new StringTokenizer(params, ","); st.hasMoreTokens();) {
                    String pair = st.nextToken();
                    int eq = pair.indexOf('=');
                    if (eq <= 0)
                        throw new jet.cs.ParseParamValuesException("Invalid parameter value: " + pair);
                    values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
                }
            }
        } catch (TimeoutException e) {
            throw new SocketTimeoutException(e.getMessage());
        } catch (jet.cs.ParseParamValuesException | jet.cs.ParamCanceledException | IOException | JRResponseException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
        Vector names = new Vector(values.keySet());
        java.util.Collections.sort(names);
        Vector v = new Vector();
        for (int i = 0; i < names.size(); i++)
            v.addElement(new jet.cs.Param(names.elementAt(i).toString(), values.get(names.elementAt(i)).toString()));
        return v;
    }

    /** Sheets of a report; args name the catalog and report. */
    public static Vector getReportSheets(Frame frame, String url, String userName, Hashtable a) throws IOException, JRResponseException {
        Vector v;
        try {
            v = lines(url, "jrs.get_sheets", a);
        } catch (TimeoutException e) {
            throw new SocketTimeoutException(e.getMessage());
        }
        for (int i = 0; i < v.size(); i++)
            v.setElementAt(new RptSheet(CSUtil.parseQuery((String) v.elementAt(i))), i);
        return v;
    }

    /** Sheets of a result file on the server, as names. */
    public static Vector getReportSheetsFromRst(Frame frame, String url, String p, String userName) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_rst_sheets", args("jrs.path", p));
    }

    public static Vector getStyleGroupDisplayNames(Frame frame, String url, String userName, Hashtable a) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_style_groups", a);
    }

    public static Vector getAvailableLanguages(Frame frame, String url, String userName, Hashtable a) throws IOException, JRResponseException, TimeoutException {
        return lines(url, "jrs.get_languages", a);
    }

    /**
     * The report's parameters: [0] one line per parameter (name=...&amp;type=...&amp;default=...),
     * [1] the group columns.
     */
    public static Vector[] getParamDescAndGrpCols(Frame frame, String url, Hashtable a) throws IOException, JRResponseException, TimeoutException {
        return new Vector[] {records(url, "jrs.get_param_desc", a), lines(url, "jrs.get_group_columns", a)};
    }

    /**
     * Runs a report on the server.
     *
     * @param params run settings (jrs.* keys) and parameter values
     * @return the URL the result can be fetched from
     */
    public static String runReport(Frame frame, String reportUrl, Hashtable params) throws IOException, JRResponseException, TimeoutException {
        String resultPath = text(reportUrl, "jrs.run_report", params).trim();
        return makeResultURL(reportUrl, resultPath);
    }

    /**
     * Runs the report that params name (jrs.report, jrs.catalog) on the server at url.
     *
     * @return the name of the result on the server (see {@link #makeViewTempResultURL})
     */
    public static String sendCmdRunAndViewEx(Frame frame, String url, Hashtable params) throws IOException, JRResponseException {
        try {
            return text(url, "jrs.run_report", params).trim();
        } catch (TimeoutException e) {
            throw new SocketTimeoutException(e.getMessage());
        }
    }

    /** The URL that fetches a result made by {@link #sendCmdRunAndViewEx}, at a report sheet when given. */
    public static String makeViewTempResultURL(String reportUrl, String sheet, String resultName) {
        String u = makeResultURL(reportUrl, resultName);
        return sheet == null ? u : u + "&jrs.report_sheet=" + CSUtil.replWithEsc(sheet);
    }

    /** Deletes a result made by {@link #sendCmdRunAndViewEx} once it has been viewed. */
    public static void deleteTempResult(Frame frame, String url, String resultName) throws IOException, JRResponseException, TimeoutException {
        send(url, "jrs.delete_result", args("jrs.path", resultName));
    }

    /** Whether the catalog exists on the server. */
    public static boolean isCatalogExits(Frame frame, String url, String catalog) throws IOException, JRResponseException, TimeoutException {
        return check(url, "jrs.exists", args("jrs.path", catalog));
    }

    /** The URL that fetches the stored result at resultPath from the server at url. */
    public static String makeResultURL(String url, String resultPath) {
        String base = url;
        int q = base.indexOf('?');
        if (q >= 0)
            base = base.substring(0, q);
        try {
            URL u = new URL(scheme(base));
            base = new URL(u.getProtocol(), u.getHost(), u.getPort(), CSUtil.escapeURLPathWhenNeed(u.getPath())).toString();
        } catch (java.net.MalformedURLException e) {
            base = scheme(base);
        }
        return base + "?jrs.cmd=jrs.get_result&jrs.path=" + CSUtil.replWithEsc(resultPath);
    }

    /** The parameter values a stored result version was made with. */
    public static Hashtable getVersionParamValues(Frame frame, String url, Hashtable args) throws IOException, JRResponseException, TimeoutException {
        Vector v = records(url, "jrs.get_version_params", args);
        return v.isEmpty() ? new Hashtable() : (Hashtable) v.elementAt(0);
    }

    /** Sends a batch script to the server and returns its answer. */
    public static String importScriptTask(File script, String serverUrl) throws IOException, JRResponseException, TimeoutException {
        return text(serverUrl, "jrs.import_script", args("jrs.script", new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8)));
    }
}
