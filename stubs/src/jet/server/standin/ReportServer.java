/*
 * Stand-in for the report server that the client talks to (the host of the client program; it is
 * not part of this project). It is a plain HTTP server on localhost that answers the requests
 * jet.client.api.JRClient sends, computing every answer from the request and a data folder:
 *   server.properties  port, servlet path, server settings, custom field names
 *   users.properties   user=password, plus admins, roles.<user>, groups, deployers
 *   repository/public  the public folders ("/"), repository/users/<user> the user folders
 *   <item>.props       properties of a report, catalog or folder (folder: <folder>/.props)
 *   <report>.versions  result versions: <n>.rst (made with jet.datastream) and <n>.props
 *   tasks/<kind>       scheduled, active and completed tasks, one .properties file each
 *   triggers.properties  condition triggers, name=description
 * Start: java @jvm.args -cp target/classes jet.server.standin.ReportServer <data folder> [port]
 */
package jet.server.standin;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;

/** The report server stand-in (see the comment at the top of the file). */
public class ReportServer {
    private final File data;
    private final File repo;
    private final Properties settings = new Properties();
    private final Properties users = new Properties();
    private final String servlet;
    private final HttpServer http;

    /** A refusal: the status and the reason sent back. */
    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /**
     * Reads the data folder and listens on localhost.
     *
     * @param port the port, or -1 for the data folder's setting (8888 when it has none)
     */
    public ReportServer(File data, int port) throws IOException {
        this.data = data;
        this.repo = new File(data, "repository");
        load(settings, new File(data, "server.properties"));
        load(users, new File(data, "users.properties"));
        servlet = settings.getProperty("servlet", "/jrserver");
        if (port < 0)
            port = Integer.parseInt(settings.getProperty("port", "8888").trim());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The port listened on. */
    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ReportServer s = new ReportServer(new File(args.length > 0 ? args[0] : "stubs/server-data"), args.length > 1 ? Integer.parseInt(args[1]) : -1);
        s.start();
        System.out.println("Report server stand-in on http://localhost:" + s.getPort() + s.servlet);
    }

    private static void load(Properties p, File f) throws IOException {
        if (f.exists())
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
    }

    private static void store(Properties p, File f) throws IOException {
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
    }

    // ------------------------------------------------------------------ request handling

    private void handle(HttpExchange ex) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            answer = answer(ex);
        } catch (Refusal r) {
            status = r.status;
            answer = r.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0)
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        ex.close();
    }

    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new HashMap<>();
        if (q == null)
            return m;
        for (String pair : q.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static String query(Map<String, String> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(m).entrySet()) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private byte[] answer(HttpExchange ex) throws Exception {
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8);
        if (!(path + "/").startsWith(servlet + "/"))
            throw new Refusal(404, "No servlet at " + path);
        String res = path.substring(servlet.length());
        if (res.isEmpty())
            res = "/";
        String user = login(ex.getRequestHeaders().getFirst("Authorization"));
        String upload = ex.getRequestHeaders().getFirst("DeployUploadCmd");
        if (upload != null)
            return upload(user, upload, ex.getRequestBody());
        Map<String, String> p = parseQuery(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded"))
            p.putAll(parseQuery(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String cmd = p.getOrDefault("jrs.cmd", "jrs.get_result");
        if (cmd.equals("jrs.import_resource"))
            addDeployHeaders(ex);
        return commandBytes(cmd, user, res, p);
    }

    private byte[] commandBytes(String cmd, String user, String res, Map<String, String> p) throws Exception {
        if (cmd.equals("jrs.get_result") || cmd.equals("jrs.get_result_file"))
            return resultFile(user, res, p);
        if (cmd.equals("jrs.get_export"))
            return Files.readAllBytes(exportFile(user, p).toPath());
        return command(cmd, user, res, p).getBytes(StandardCharsets.UTF_8);
    }

    private void addDeployHeaders(HttpExchange ex) {
        ex.getResponseHeaders().add("isLive", "false");
        ex.getResponseHeaders().add("hasDeployLive", "false");
        ex.getResponseHeaders().add("isDeployMutilCat", "false");
    }

    /** The user of a basic-authentication header; refuses a missing or wrong login. */
    private String login(String auth) throws Refusal {
        if (auth == null || !auth.startsWith("Basic "))
            throw new Refusal(401, "Login required.");
        String up = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = up.indexOf(':');
        String u = colon < 0 ? up : up.substring(0, colon);
        String pw = colon < 0 ? "" : up.substring(colon + 1);
        synchronized (users) {
            if (!pw.equals(users.getProperty(u)))
                throw new Refusal(401, "Invalid user name or password.");
        }
        return u;
    }

    private boolean isAdmin(String u) {
        return Arrays.asList(users.getProperty("admins", "").split(",")).contains(u);
    }

    private List<String> list(Properties p, String key) {
        List<String> l = new ArrayList<>();
        for (String s : p.getProperty(key, "").split(","))
            if (!s.trim().isEmpty())
                l.add(s.trim());
        return l;
    }

    private static String lines(List<String> l) {
        return String.join("\n", l);
    }

    // ------------------------------------------------------------------ resources

    /** The file of a resource path ("/a/b", "/USERFOLDERPATH/u/a"); a catalog segment before a report is skipped. */
    File file(String user, String res) throws Refusal {
        List<String> segs = new ArrayList<>();
        for (String s : res.split("/"))
            if (!s.isEmpty()) {
                if (s.equals("..") || s.equals("."))
                    throw new Refusal(403, "Invalid path " + res);
                segs.add(s);
            }
        File f;
        int i = 0;
        if (!segs.isEmpty() && segs.get(0).equals("USERFOLDERPATH")) {
            if (segs.size() < 2)
                throw new Refusal(404, "No such resource: " + res);
            if (!segs.get(1).equals(user) && !isAdmin(user))
                throw new Refusal(403, "Access denied: " + res);
            f = new File(repo, "users/" + segs.get(1));
            i = 2;
        } else
            f = new File(repo, "public");
        for (; i < segs.size(); i++) {
            String s = segs.get(i);
            if (s.toLowerCase().endsWith(".cat") && i + 1 < segs.size() && new File(f, segs.get(i + 1)).exists())
                continue;
            f = new File(f, s);
        }
        return f;
    }

    private File propsFile(File f) {
        return f.isDirectory() ? new File(f, ".props") : new File(f.getParentFile(), f.getName() + ".props");
    }

    Properties props(File f) throws IOException {
        Properties p = new Properties();
        load(p, propsFile(f));
        return p;
    }

    private static boolean hidden(File f) {
        String n = f.getName();
        return n.startsWith(".") || n.endsWith(".props") || n.endsWith(".versions");
    }

    /** Listing type code: 0 report, 1 result, 2 catalog, 3 folder, 4 library component. */
    static int type(File f) {
        String n = f.getName().toLowerCase();
        if (f.isDirectory())
            return 3;
        if (n.endsWith(".cat"))
            return 2;
        if (n.endsWith(".rst"))
            return 1;
        if (n.endsWith(".lc"))
            return 4;
        return 0;
    }

    private static final String[] TYPE_NAMES = {"Report", "Result", "Catalog", "Folder", "Report"};

    private File[] children(File dir) {
        File[] fs = dir.listFiles(f -> !hidden(f));
        if (fs == null)
            return new File[0];
        Arrays.sort(fs);
        return fs;
    }

    private Map<String, String> info(File f, String name, boolean self) throws IOException {
        Map<String, String> m = new TreeMap<>();
        m.put("name", name);
        m.put("type", String.valueOf(type(f)));
        m.put("desc", props(f).getProperty("jrs.node_desc", ""));
        m.put("modified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified())));
        m.put("self", String.valueOf(self));
        m.put("subnodes", String.valueOf(f.isDirectory() && children(f).length > 0));
        m.put("dynamic", props(f).getProperty("jrs.enable_dynamic_resource", "false"));
        return m;
    }

    /** A folder in the folder tree; nodetype 1 is a folder (the catalog chooser lists a folder's catalogs under it as type 2). */
    private void folderXml(StringBuilder sb, File dir, String id, String name, int level) {
        sb.append("<node id=\"").append(xml(id)).append("\" nodename=\"").append(xml(name)).append("\" nodetype=\"1\" permissions=\"-1\" level=\"").append(level).append("\"/>\n");
        for (File c : children(dir))
            if (c.isDirectory())
                folderXml(sb, c, id.endsWith("/") ? id + c.getName() : id + "/" + c.getName(), c.getName(), level + 1);
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String field(String s) {
        return (s == null ? "" : s).replace(',', ';').replace('\n', ' ');
    }

    // ------------------------------------------------------------------ commands

    String command(String cmd, String user, String res, Map<String, String> p) throws Exception {
        File f = file(user, res);
        switch (cmd) {
        case "jrs.login":
        case "jrs.logout":
            return "OK";
        case "jrs.get_current_user":
            return user;
        case "jrs.is_wait_user":
            return "false";
        case "jrs.get_path_info":
            return servlet + "\n" + res;
        case "jrs.change_password":
            return changePassword(user, p);
        case "jrs.get_folders": {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root id=\"\" nodename=\"Root\" nodetype=\"1\" permissions=\"-1\" level=\"0\">\n");
            folderXml(sb, new File(repo, "users/" + user), "/USERFOLDERPATH/" + user, "My Reports", 1);
            folderXml(sb, new File(repo, "public"), "/", "Public Reports", 1);
            return sb.append("</root>\n").toString();
        }
        case "jrs.get_folder_list":
            return folderList(f);
        case "jrs.get_custom_fields":
            return lines(list(settings, "custom_fields"));
        case "jrs.get_node_info":
            exists(f, res);
            return query(info(f, f.getName(), true));
        case "jrs.get_sub_nodes": {
            exists(f, res);
            List<String> l = new ArrayList<>();
            l.add(query(info(f, f.getName(), true)));
            for (File c : children(f))
                l.add(query(info(c, c.getName(), false)));
            return lines(l);
        }
        case "jrs.get_node_prop":
            return nodeProps(f, res);
        case "jrs.save_resource_prop":
            return saveProps(user, p);
        case "jrs.remove_resource":
            return remove(user, f, res);
        case "jrs.create_folder": {
            File nf = new File(f, p.getOrDefault("jrs.node_name", ""));
            if (!write(user, res) || !nf.mkdirs())
                throw new Refusal(403, "Create folder failed: " + nf.getName());
            return "OK";
        }
        case "jrs.check_permission":
            return String.valueOf(permitted(p.get("jrs.user"), p.getOrDefault("jrs.path", res), p.get("jrs.permission")));
        case "jrs.check_privilege":
            return String.valueOf(isAdmin(p.get("jrs.user")) || list(users, "deployers").contains(p.get("jrs.user")));
        case "jrs.is_admin":
            return String.valueOf(isAdmin(p.get("jrs.user")));
        case "jrs.get_users":
            return lines(list(users, "users"));
        case "jrs.get_roles":
            return lines(list(users, "roles"));
        case "jrs.get_groups":
            return lines(list(users, "groups"));
        case "jrs.get_setting":
            return settings.getProperty("setting." + p.get("name"), "false");
        case "jrs.report_info":
            return props(file(user, p.getOrDefault("jrs.report", res))).getProperty("jrs." + p.get("name"), "false");
        case "jrs.get_versions":
            return versions(user, res, p);
        case "jrs.delete_version":
            return deleteVersion(user, res, p);
        case "jrs.get_version_params":
        case "jrs.get_version_prop":
            return query(versionProps(user, res, p));
        case "jrs.save_version_prop": {
            File v = propsFile(versionFile(user, res, p, ".rst"));
            Properties vp = props(versionFile(user, res, p, ".rst"));
            for (Map.Entry<String, String> e : p.entrySet())
                if (!e.getKey().equals("jrs.cmd"))
                    vp.setProperty(e.getKey(), e.getValue());
            expiry(vp);
            store(vp, v);
            return "OK";
        }
        case "jrs.get_real_path":
            return file(user, p.getOrDefault("jrs.path", res)).getPath();
        case "jrs.set_max_versions": {
            File target = file(user, p.getOrDefault("jrs.path", res));
            Properties np = props(target);
            np.setProperty("jrs.maxversion", p.getOrDefault("jrs.maxversion", "0"));
            store(np, propsFile(target));
            return "OK";
        }
        case "jrs.get_max_versions":
            return props(file(user, p.getOrDefault("jrs.path", res))).getProperty("jrs.maxversion", "0");
        case "jrs.has_result_file":
            return String.valueOf(("rst".equalsIgnoreCase(p.get("jrs.format")) || isText(p.get("jrs.format"))) && versionFile(user, res, p, ".rst").exists());
        case "jrs.get_params":
            return query(params(f));
        case "jrs.get_param_desc": {
            List<String> l = new ArrayList<>();
            Properties rp = props(reportOf(user, res, p));
            for (Map.Entry<String, String> e : params(reportOf(user, res, p)).entrySet())
                l.add(query(Map.of("name", e.getKey(), "default", e.getValue(), "type", rp.getProperty("jrs.param_type." + e.getKey(), "string"))));
            return lines(l);
        }
        case "jrs.get_group_columns":
            return "";
        case "jrs.get_reports": {
            String cat = p.getOrDefault("jrs.catalog", res);
            File catFile = file(user, cat);
            exists(catFile, cat);
            List<String> l = new ArrayList<>();
            for (File c : children(catFile.isDirectory() ? catFile : catFile.getParentFile()))
                if (c.isFile() && type(c) == 0)
                    l.add(cat.replaceAll("/+$", "") + "/" + c.getName());
            return lines(l);
        }
        case "jrs.get_sheets":
            return query(Map.of("name", reportOf(user, res, p).getName().replaceAll("\\.[^.]*$", ""), "burst", "false"));
        case "jrs.get_rst_sheets":
            return file(user, p.getOrDefault("jrs.path", res)).getName().replaceAll("\\.[^.]*$", "");
        case "jrs.get_style_groups":
            return lines(list(props(reportOf(user, res, p)), "jrs.style_groups"));
        case "jrs.get_languages":
            return "en_US";
        case "jrs.run_report":
            if (f.isDirectory() && p.containsKey("jrs.report"))
                return run(user, p.get("jrs.report"), reportOf(user, res, p), p);
            return run(user, res, f, p);
        case "jrs.delete_result": {
            String path = p.getOrDefault("jrs.path", "");
            File v = namedResult(user, path);
            if (!v.isFile())
                throw new Refusal(404, "No such result: " + path);
            v.delete();
            propsFile(v).delete();
            return "OK";
        }
        case "jrs.export_result":
            return export(user, p);
        case "jrs.delete_export":
            if (!exportFile(user, p).delete())
                throw new Refusal(500, "Cannot delete export " + p.get("jrs.path"));
            return "OK";
        case "jrs.exists":
            return String.valueOf(file(user, p.getOrDefault("jrs.path", res)).exists());
        case "jrs.get_tasks":
            return tasks(user, p.getOrDefault("jrs.kind", "scheduled"));
        case "jrs.submit_schedule":
            return submit(user, p);
        case "jrs.import_script":
            return importScript(user, p.getOrDefault("jrs.script", ""));
        case "jrs.delete_task":
            if (!task(user, p).delete())
                throw new Refusal(500, "Cannot delete task " + p.get("jrs.task_id"));
            return "OK";
        case "jrs.run_task_now":
            return runTask(user, p.get("jrs.task_id"));
        case "jrs.set_task_enabled":
        case "jrs.modify_schedule":
            return modifyTask(user, p, cmd.equals("jrs.set_task_enabled"));
        case "jrs.get_condition_triggers": {
            Properties tr = new Properties();
            load(tr, new File(data, "triggers.properties"));
            return lines(new ArrayList<>(new java.util.TreeSet<>(tr.stringPropertyNames())));
        }
        case "jrs.create_condition_trigger":
            return createTrigger(p.getOrDefault("jrs.trigger_name", "").trim(), p.getOrDefault("jrs.trigger_desc", ""));
        case "jrs.ftp_param_validation":
            return String.valueOf(ftpCheck(p));
        case "jrs.import_resource":
            return deploy(user, p);
        default:
            throw new Refusal(400, "Unknown command " + cmd);
        }
    }

    private static void exists(File f, String res) throws Refusal {
        if (!f.exists())
            throw new Refusal(404, "No such resource: " + res);
    }

    private String changePassword(String user, Map<String, String> p) throws Exception {
        String who = p.getOrDefault("jrs.user", user);
        if (!who.equals(user) && !isAdmin(user))
            throw new Refusal(403, "Only an administrator can change another user's password.");
        synchronized (users) {
            if (!p.getOrDefault("jrs.old_password", "").equals(users.getProperty(who)))
                throw new Refusal(403, "The old password is wrong.");
            users.setProperty(who, p.getOrDefault("jrs.new_password", ""));
            store(users, new File(data, "users.properties"));
        }
        return "OK";
    }

    private String folderList(File dir) throws IOException {
        List<String> fields = list(settings, "custom_fields");
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (File c : children(dir)) {
            Properties cp = props(c);
            sb.append(field(c.getName())).append(',').append(field(c.getName())).append(',').append(type(c)).append(',')
                    .append(field(cp.getProperty("jrs.node_desc", "null"))).append(',').append(cp.getProperty("jrs.node_status", "1")).append(',');
            for (String cf : fields)
                sb.append(field(cp.getProperty("CUSTOM_FIELD_" + cf, ""))).append(',');
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.lastModified()))).append(',');
            n++;
        }
        return sb.append(n).toString();
    }

    private String nodeProps(File f, String res) throws IOException, Refusal {
        exists(f, res);
        Map<String, String> m = new TreeMap<>();
        Properties p = props(f);
        for (String k : p.stringPropertyNames())
            m.put(k, p.getProperty(k));
        m.put("jrs.node_name", res.length() > 1 && res.endsWith("/") ? res.substring(0, res.length() - 1) : res);
        m.put("jrs.node_type", TYPE_NAMES[type(f)]);
        m.putIfAbsent("jrs.node_status", "1");
        m.put("jrs.node_real_path", f.getPath());
        for (File up = f.getParentFile(); up != null && up.getPath().startsWith(repo.getPath()); up = up.getParentFile()) {
            String linked = props(up).getProperty("jrs.linked.catalog");
            if (linked != null) {
                m.put("jrs.inherited.linked.catalog", linked);
                break;
            }
        }
        return query(m);
    }

    private boolean permitted(String u, String path, String perm) {
        if (u == null)
            return false;
        if (isAdmin(u) || path.startsWith("/USERFOLDERPATH/" + u))
            return true;
        if (perm == null || perm.equals("jrs.read") || perm.equals("jrs.execute"))
            return true;
        return list(users, "writers").contains(u);
    }

    private boolean write(String user, String res) {
        return permitted(user, res, "jrs.write");
    }

    private String saveProps(String user, Map<String, String> p) throws Exception {
        String res = p.getOrDefault("jrs.path", "/");
        if (!write(user, res))
            throw new Refusal(403, "Not allowed to write " + res);
        File f = file(user, res);
        exists(f, res);
        Properties np = props(f);
        for (Map.Entry<String, String> e : p.entrySet())
            if (!e.getKey().equals("jrs.cmd") && !e.getKey().equals("jrs.path") && !e.getKey().equals("jrs.node_name"))
                np.setProperty(e.getKey(), e.getValue());
        File pf = propsFile(f);
        String newName = p.get("jrs.node_name");
        if (newName != null && !newName.contains("/") && !newName.isEmpty() && !newName.equals(f.getName())) {
            File nf = new File(f.getParentFile(), newName);
            if (nf.exists() || !f.renameTo(nf))
                throw new Refusal(409, "Cannot rename " + res + " to " + newName);
            if (!f.isDirectory())
                pf.delete();
            File nv = new File(f.getParentFile(), f.getName() + ".versions");
            nv.renameTo(new File(f.getParentFile(), newName + ".versions"));
            pf = propsFile(nf);
        }
        store(np, pf);
        return "OK";
    }

    private String remove(String user, File f, String res) throws Exception {
        exists(f, res);
        if (!write(user, res) || f.equals(new File(repo, "public")))
            throw new Refusal(403, "Not allowed to delete " + res);
        delete(propsFile(f));
        delete(new File(f.getParentFile(), f.getName() + ".versions"));
        delete(f);
        return "OK";
    }

    private static void delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null)
            for (File k : kids)
                delete(k);
        f.delete();
    }

    // ------------------------------------------------------------------ versions and results

    /** The report a request is about: jrs.report (a path, else a name in the folder of res) or res itself. */
    private File reportOf(String user, String res, Map<String, String> p) throws Refusal {
        String r = p.get("jrs.report");
        if (r == null || r.isEmpty())
            return file(user, res);
        if (r.startsWith("/"))
            return file(user, r);
        File base = file(user, res);
        return new File(base.isDirectory() ? base : base.getParentFile(), r);
    }

    private File versionDir(File report) {
        return new File(report.getParentFile(), report.getName() + ".versions");
    }

    private File versionFile(String user, String res, Map<String, String> p, String ext) throws Refusal {
        String id = p.getOrDefault("jrs.version_id", p.get("jrs.version_number"));
        File report = p.containsKey("jrs.path") ? file(user, p.get("jrs.path")) : reportOf(user, res, p);
        return new File(versionDir(report), id + ext);
    }

    private Map<String, String> versionProps(String user, String res, Map<String, String> p) throws Exception {
        Map<String, String> m = new TreeMap<>();
        Properties vp = props(new File(versionFile(user, res, p, ".rst").getPath()));
        for (String k : vp.stringPropertyNames())
            m.put(k, vp.getProperty(k));
        return m;
    }

    private String versions(String user, String res, Map<String, String> p) throws Exception {
        String kind = p.getOrDefault("jrs.kind", "result");
        File target = p.containsKey("jrs.path") ? file(user, p.get("jrs.path")) : file(user, res);
        if (target.isDirectory() && p.containsKey("jrs.path"))
            target = file(user, res + "/" + p.get("jrs.path"));
        List<String> l = new ArrayList<>();
        if (kind.equals("report") || kind.equals("catalog")) {
            if (target.exists())
                l.add(query(Map.of("id", "1", "number", "1", "created", String.valueOf(target.lastModified()), "formats", "", "result", p.get("jrs.path"))));
            return lines(l);
        }
        File[] vs = versionDir(target).listFiles((d, n) -> n.endsWith(".rst"));
        if (vs != null) {
            Arrays.sort(vs, (a, b) -> Integer.compare(num(a), num(b)));
            for (File v : vs) {
                Properties vp = props(v);
                Map<String, String> m = new TreeMap<>();
                m.put("id", String.valueOf(num(v)));
                m.put("number", String.valueOf(num(v)));
                m.put("created", vp.getProperty("created", String.valueOf(v.lastModified())));
                m.put("result", p.getOrDefault("jrs.path", res).replaceAll("/+$", "") + "/" + v.getName());
                m.put("formats", "rst,text");
                m.put("expmethod", vp.getProperty("jrs.expire_method", ""));
                m.put("exptime", vp.getProperty("jrs.expire_time", ""));
                if (vp.getProperty("params") != null)
                    m.put("param", vp.getProperty("params"));
                l.add(query(m));
            }
        }
        return lines(l);
    }

    private static int num(File v) {
        try {
            return Integer.parseInt(v.getName().replaceAll("\\..*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String deleteVersion(String user, String res, Map<String, String> p) throws Exception {
        if (!write(user, p.getOrDefault("jrs.path", res)))
            throw new Refusal(403, "Not allowed to delete versions of " + res);
        File v = versionFile(user, res, p, ".rst");
        if (!v.exists())
            throw new Refusal(404, "No version " + v.getName());
        v.delete();
        propsFile(v).delete();
        return "OK";
    }

    private Map<String, String> params(File report) throws IOException {
        Map<String, String> m = new TreeMap<>();
        Properties rp = props(report);
        for (String k : rp.stringPropertyNames())
            if (k.startsWith("jrs.param."))
                m.put(k.substring("jrs.param.".length()), rp.getProperty(k));
        return m;
    }

    /**
     * Runs a report: makes its result (a page per 40 lines listing the report, catalog, user,
     * time and parameter values, given as NAME or jrs.param$NAME) with jet.datastream and keeps it as
     * the next version.
     *
     * @return the path the result is fetched from
     */
    private String run(String user, String res, File report, Map<String, String> p) throws Exception {
        if (!report.isFile() || type(report) != 0)
            throw new Refusal(404, "No report " + res);
        Map<String, String> values = params(report);
        for (String k : values.keySet())
            if (p.containsKey(k) || p.containsKey("jrs.param$" + k))
                values.put(k, p.containsKey(k) ? p.get(k) : p.get("jrs.param$" + k));
        List<String> text = new ArrayList<>();
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        text.add("Report: " + report.getName());
        text.add("Catalog: " + p.getOrDefault("jrs.catalog", ""));
        text.add("Run by " + user + " at " + when);
        text.add("Parameters:");
        for (Map.Entry<String, String> e : values.entrySet())
            text.add("  " + e.getKey() + " = " + e.getValue());
        for (String line : props(report).getProperty("jrs.body", "").split("\\|"))
            if (!line.isEmpty())
                text.add(line);
        File dir = versionDir(report);
        dir.mkdirs();
        int n = 1;
        for (File v : dir.listFiles((d, nm) -> nm.endsWith(".rst")))
            n = Math.max(n, num(v) + 1);
        File out = new File(dir, n + ".rst");
        result(text).save(out);
        Properties vp = new Properties();
        vp.setProperty("created", String.valueOf(System.currentTimeMillis()));
        vp.setProperty("user", user);
        vp.setProperty("params", query(values));
        for (Map.Entry<String, String> e : values.entrySet())
            vp.setProperty(e.getKey(), e.getValue());
        for (String k : new String[] {"jrs.need_expire", "jrs.auto_delete_method", "jrs.expire_days", "jrs.auto_delete_year", "jrs.auto_delete_month", "jrs.auto_delete_date"})
            if (p.containsKey(k))
                vp.setProperty(k, p.get(k));
        expiry(vp);
        store(vp, propsFile(out));
        return res.replaceAll("/+$", "") + "/" + n;
    }

    /**
     * Sets a version's expiry (jrs.expire_method, jrs.expire_time in milliseconds) from the keys
     * the client sends: jrs.need_expire, jrs.auto_delete_method 0 (jrs.expire_days from today) or
     * 1 (jrs.auto_delete_year/month/date).
     */
    static void expiry(Properties vp) {
        if (!"true".equals(vp.getProperty("jrs.need_expire"))) {
            vp.remove("jrs.expire_method");
            vp.remove("jrs.expire_time");
            return;
        }
        String method = vp.getProperty("jrs.auto_delete_method", "0");
        java.time.LocalDate day = method.equals("0")
                ? java.time.LocalDate.now().plusDays(Integer.parseInt(vp.getProperty("jrs.expire_days", "0").trim()))
                : java.time.LocalDate.of(Integer.parseInt(vp.getProperty("jrs.auto_delete_year").trim()),
                        Integer.parseInt(vp.getProperty("jrs.auto_delete_month").trim()), Integer.parseInt(vp.getProperty("jrs.auto_delete_date").trim()));
        vp.setProperty("jrs.expire_method", method);
        vp.setProperty("jrs.expire_time", String.valueOf(day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()));
    }

    /** A result of text lines, laid out with the layout area's result tree. */
    static DataStream result(List<String> text) {
        DataStream ds = new DataStream();
        ds.setPageArea(new Rectangle(0, 0, 12240, 15840));
        for (int start = 0; start == 0 || start < text.size(); start += 40) {
            DSPage page = new DSPage();
            page.setPrintableArea(new Rectangle(720, 720, 10800, 14400));
            DSSection section = new DSSection();
            section.setBounds(720, 720, 10800, 14400);
            for (int i = start; i < Math.min(text.size(), start + 40); i++) {
                DSDBField f = new DSDBField();
                f.setText(text.get(i));
                f.setStartLine(0);
                f.setBounds(0, (i - start) * 340, 10800, 340);
                section.add(f);
            }
            page.add(section);
            ds.addPage(page);
        }
        return ds;
    }

    /** The file of a stored result (jrs.path "<report path>/<n>", or the version named in the request). */
    /** The file of a result named <report path>/<n>[.rst]. */
    private File namedResult(String user, String path) throws Refusal {
        int slash = path.lastIndexOf('/');
        String n = path.substring(slash + 1);
        return new File(versionDir(file(user, path.substring(0, Math.max(0, slash)))), n.endsWith(".rst") ? n : n + ".rst");
    }

    private byte[] resultFile(String user, String res, Map<String, String> p) throws Exception {
        File v;
        String path = p.get("jrs.path");
        if (p.containsKey("jrs.version_number") || p.containsKey("jrs.version_id")) {
            String format = p.getOrDefault("jrs.format", "rst");
            v = versionFile(user, res, p, ".rst");
            if (isText(format) && v.isFile())
                return text(v);
            if (!"rst".equalsIgnoreCase(format))
                throw new Refusal(404, "No " + format + " file of this version.");
        } else {
            if (path == null)
                throw new Refusal(400, "No result named.");
            v = namedResult(user, path);
        }
        if (!v.isFile())
            throw new Refusal(404, "No such result: " + (path == null ? v.getName() : path));
        return Files.readAllBytes(v.toPath());
    }

    /** The text format, asked for by name or by file extension. */
    private static boolean isText(String format) {
        return "text".equalsIgnoreCase(format) || "txt".equalsIgnoreCase(format);
    }

    /** The text of a result, a line per field, pages separated by a form feed. */
    private static byte[] text(File rst) throws IOException {
        DataStream ds = DataStream.open(rst, null);
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 1; i <= ds.getPageNum(); i++) {
                if (i > 1)
                    sb.append('\f');
                text(ds.getPage(i), sb);
            }
        } finally {
            ds.close();
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void text(jet.datastream.JRObjectResult o, StringBuilder sb) {
        if (o instanceof jet.datastream.DSField)
            sb.append(((jet.datastream.DSField) o).getText()).append('\n');
        if (o instanceof jet.datastream.DSContainer)
            for (Object c : ((jet.datastream.DSContainer) o).getChildren())
                text((jet.datastream.JRObjectResult) c, sb);
    }

    // ------------------------------------------------------------------ exports

    /**
     * Exports a result (jrs.path as made by jrs.run_report) into jrs.format with the program's
     * own exporters: rst (the result itself), text (jet.export.text's SimpleSDFText; CSV when
     * jrs.delimiter is ","), xls (jet.export.excel.v7x's ColumnedXls). The file is kept in
     * exports/<user>/ until jrs.delete_export.
     *
     * @return the export's name, for jrs.get_export and jrs.delete_export
     */
    private String export(String user, Map<String, String> p) throws Exception {
        File rst = namedResult(user, p.getOrDefault("jrs.path", ""));
        if (!rst.isFile())
            throw new Refusal(404, "No such result: " + p.get("jrs.path"));
        String format = p.getOrDefault("jrs.format", "rst").toLowerCase();
        File dir = new File(data, "exports/" + user);
        dir.mkdirs();
        File out = File.createTempFile("export", "." + (format.equals("text") ? "txt" : format), dir);
        if (format.equals("rst")) {
            Files.copy(rst.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return out.getName();
        }
        Object param;
        String exporter;
        if (format.equals("text")) {
            jet.bean.TextParameter t = new jet.bean.TextParameter();
            String d = p.getOrDefault("jrs.delimiter", ",");
            t.setDelimiter(d);
            t.setCSV(d.equals(","));
            param = t;
            exporter = "jet.export.text.SimpleSDFText";
        } else if (format.equals("xls")) {
            param = new jet.bean.ExcelParameter();
            exporter = "jet.export.excel.v7x.ColumnedXls";
        } else {
            out.delete();
            throw new Refusal(400, "No exporter for the format " + format);
        }
        DataStream ds = DataStream.open(rst, null);
        try {
            jet.datastream.Communicator commu = new jet.datastream.Communicator(new DataStream[] {ds});
            commu.setFinish(true);
            for (int i = 1; i <= ds.getPageNum(); i++)
                cells(ds.getPage(i));
            // the exporters are package-private classes: made through their constructor
            java.lang.reflect.Constructor<?> c = Class.forName(exporter).getDeclaredConstructor(jet.datastream.Communicator[].class, param.getClass());
            c.setAccessible(true);
            Object x = c.newInstance(new jet.datastream.Communicator[] {commu}, param);
            java.lang.reflect.Method m = c.getDeclaringClass().getMethod("exportToFile", String.class);
            m.setAccessible(true);
            m.invoke(x, out.getPath());
        } finally {
            ds.close();
        }
        return out.getName();
    }

    /** Gives each section of a page and each of its fields the grid cell the exporters place them at: a field a row. */
    private static void cells(DSPage page) {
        for (Object o : page.getChildren())
            if (o instanceof DSSection) {
                DSSection sec = (DSSection) o;
                sec.setTemplate(cell(514, 1, 1));
                int row = 1;
                for (Object f : sec.getChildren())
                    if (f instanceof jet.datastream.DSField)
                        ((jet.datastream.DSField) f).setTemplate(cell(258, row++, 1));
            }
    }

    private static jet.datastream.StoredTemplate cell(int type, int row, int col) {
        jet.datastream.StoredTemplate t = new jet.datastream.StoredTemplate(type);
        new jet.controls.JetNumber(t, "RowIndex", row);
        new jet.controls.JetNumber(t, "ColumnIndex", col);
        return t;
    }

    private File exportFile(String user, Map<String, String> p) throws Refusal {
        String name = p.getOrDefault("jrs.path", "");
        File f = new File(data, "exports/" + user + "/" + name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || !f.isFile())
            throw new Refusal(404, "No such export: " + name);
        return f;
    }

    // ------------------------------------------------------------------ tasks

    private String tasks(String user, String kind) throws IOException {
        File[] fs = new File(data, "tasks/" + kind).listFiles((d, n) -> n.endsWith(".properties"));
        List<String> l = new ArrayList<>();
        if (fs != null) {
            Arrays.sort(fs);
            for (File f : fs) {
                Properties tp = new Properties();
                load(tp, f);
                if (!isAdmin(user) && !user.equals(tp.getProperty("user")))
                    continue;
                Map<String, String> m = new TreeMap<>();
                for (String k : tp.stringPropertyNames())
                    m.put(k, tp.getProperty(k));
                m.put("id", f.getName().replace(".properties", ""));
                l.add(query(m));
            }
        }
        return lines(l);
    }

    private synchronized String submit(String user, Map<String, String> task) throws IOException {
        File dir = new File(data, "tasks/scheduled");
        dir.mkdirs();
        int n = 1;
        while (new File(dir, "task" + n + ".properties").exists())
            n++;
        Properties tp = new Properties();
        for (Map.Entry<String, String> e : task.entrySet())
            if (!e.getKey().equals("jrs.cmd"))
                tp.setProperty(e.getKey(), e.getValue());
        tp.setProperty("user", user);
        store(tp, new File(dir, "task" + n + ".properties"));
        return "task" + n;
    }

    /** The file of the scheduled task jrs.task_id, if the user owns it (an administrator owns all). */
    private File task(String user, Map<String, String> p) throws IOException, Refusal {
        String id = p.getOrDefault("jrs.task_id", "");
        File f = new File(data, "tasks/scheduled/" + id + ".properties");
        if (id.isEmpty() || id.contains("/") || id.contains("\\") || !f.isFile())
            throw new Refusal(404, "No such task: " + id);
        Properties tp = new Properties();
        load(tp, f);
        if (!isAdmin(user) && !user.equals(tp.getProperty("user")))
            throw new Refusal(403, "Task " + id + " belongs to another user.");
        return f;
    }

    /** jrs.set_task_enabled sets jrs.enabled; jrs.modify_schedule replaces the task's settings (its owner stays). */
    private synchronized String modifyTask(String user, Map<String, String> p, boolean enableOnly) throws IOException, Refusal {
        File f = task(user, p);
        Properties tp = new Properties();
        load(tp, f);
        if (enableOnly)
            tp.setProperty("jrs.enabled", p.getOrDefault("jrs.enabled", "true"));
        else {
            String owner = tp.getProperty("user");
            tp.clear();
            for (Map.Entry<String, String> e : p.entrySet())
                if (!e.getKey().equals("jrs.cmd") && !e.getKey().equals("jrs.task_id"))
                    tp.setProperty(e.getKey(), e.getValue());
            tp.setProperty("user", owner);
        }
        store(tp, f);
        return "OK";
    }

    /** Runs a scheduled task's report now (a new result version) and records it as a completed task. */
    private synchronized String runTask(String user, String id) throws Exception {
        Map<String, String> p = new HashMap<>(Map.of("jrs.task_id", id == null ? "" : id));
        Properties tp = new Properties();
        load(tp, task(user, p));
        for (String k : tp.stringPropertyNames())
            p.put(k, tp.getProperty(k));
        String rpt = p.getOrDefault("jrs.report", "");
        String result = run(tp.getProperty("user"), rpt, file(tp.getProperty("user"), rpt), p);
        File dir = new File(data, "tasks/completed");
        dir.mkdirs();
        int n = 1;
        while (new File(dir, "task" + n + ".properties").exists())
            n++;
        tp.setProperty("status", "completed");
        tp.setProperty("task", id);
        String sheet = new File(rpt).getName().replaceAll("\\.[^.]*$", "");
        tp.setProperty("publish$" + sheet + "$jrs.to_version$jrs.to_version_rst", "1|" + result);
        store(tp, new File(dir, "task" + n + ".properties"));
        return result;
    }

    /** Keeps a condition trigger (data folder: triggers.properties, name=description); names are unique ignoring case. */
    private synchronized String createTrigger(String name, String desc) throws IOException, Refusal {
        File f = new File(data, "triggers.properties");
        Properties tr = new Properties();
        load(tr, f);
        if (name.isEmpty())
            throw new Refusal(400, "No trigger name.");
        for (String k : tr.stringPropertyNames())
            if (k.equalsIgnoreCase(name))
                throw new Refusal(409, "Trigger " + k + " exists.");
        tr.setProperty(name, desc);
        store(tr, f);
        return "OK";
    }

    /**
     * Tries FTP settings (jrs.ftpHost, jrs.ftpPort, jrs.ftpUn, jrs.ftpPsd, jrs.ftpLoc, jrs.ftpProt):
     * 100 the host does not answer, 300 the login is refused, 400 the location cannot be entered,
     * 200 all works. Plain FTP (protocol 0) is tried step by step; for the other protocols only
     * the connection.
     */
    static int ftpCheck(Map<String, String> p) {
        String host = p.getOrDefault("jrs.ftpHost", "").trim();
        String ps = p.getOrDefault("jrs.ftpPort", "").trim();
        int port = ps.matches("\\d{1,5}") ? Integer.parseInt(ps) : 21;
        if (host.isEmpty())
            return 100;
        try (java.net.Socket so = new java.net.Socket()) {
            so.connect(new InetSocketAddress(host, port), 5000);
            so.setSoTimeout(5000);
            if (!"0".equals(p.getOrDefault("jrs.ftpProt", "0").trim()))
                return 200;
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(so.getInputStream(), StandardCharsets.UTF_8));
            java.io.Writer out = new java.io.OutputStreamWriter(so.getOutputStream(), StandardCharsets.UTF_8);
            if (ftpReply(in) != 2)
                return 100;
            int r = ftpSend(in, out, "USER " + p.getOrDefault("jrs.ftpUn", "anonymous"));
            if (r == 3)
                r = ftpSend(in, out, "PASS " + p.getOrDefault("jrs.ftpPsd", ""));
            if (r == 3)
                r = ftpSend(in, out, "ACCT " + p.getOrDefault("jrs.ftpAcct", ""));
            if (r != 2)
                return 300;
            if (p.containsKey("jrs.ftpLoc") && ftpSend(in, out, "CWD " + p.get("jrs.ftpLoc")) != 2)
                return 400;
            ftpSend(in, out, "QUIT");
            return 200;
        } catch (IOException e) {
            return 100;
        }
    }

    /** Sends an FTP command and gives the first digit of the reply. */
    private static int ftpSend(java.io.BufferedReader in, java.io.Writer out, String cmd) throws IOException {
        out.write(cmd + "\r\n");
        out.flush();
        return ftpReply(in);
    }

    /** Reads an FTP reply (the lines of a multi-line one too) and gives its first digit. */
    private static int ftpReply(java.io.BufferedReader in) throws IOException {
        String line = in.readLine();
        if (line == null || line.length() < 3)
            throw new IOException("No FTP reply");
        String end = line.substring(0, 3) + " ";
        if (line.length() > 3 && line.charAt(3) == '-')
            do
                if ((line = in.readLine()) == null)
                    throw new IOException("No FTP reply");
            while (!line.startsWith(end));
        return line.charAt(0) - '0';
    }

    /** A batch script: tasks of key=value lines, separated by lines of "---" (blank lines are ignored); each becomes a scheduled task. */
    private String importScript(String user, String script) throws IOException {
        List<String> ids = new ArrayList<>();
        for (String block : ("\n" + script.replace("\r", "")).split("\n\\s*---\\s*(?=\n|$)")) {
            Map<String, String> task = new TreeMap<>();
            for (String line : block.split("\n")) {
                int eq = line.indexOf('=');
                if (eq > 0 && !line.trim().startsWith("#"))
                    task.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            if (!task.isEmpty())
                ids.add(submit(user, task));
        }
        return "Imported " + ids.size() + " task(s): " + String.join(", ", ids);
    }

    // ------------------------------------------------------------------ publish

    /** Upload steps of a publish: "CreateFolder" gives a key and a staging folder, "ReadFile<key>" stores one zipped file there. */
    private byte[] upload(String user, String cmd, InputStream body) throws Exception {
        if (cmd.equalsIgnoreCase("CreateFolder")) {
            String key = "deploy" + System.nanoTime();
            File stage = new File(data, "staging/" + key);
            stage.mkdirs();
            return (key + "\n" + key + "\n").getBytes(StandardCharsets.UTF_8);
        }
        if (cmd.startsWith("ReadFile")) {
            File stage = new File(data, "staging/" + cmd.substring("ReadFile".length()));
            if (!stage.isDirectory())
                throw new Refusal(400, "Unknown upload key.");
            try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(body.readAllBytes()))) {
                ZipEntry e = zin.getNextEntry();
                if (e == null)
                    throw new Refusal(400, "Empty upload.");
                File target = new File(stage, e.getName().replace('\\', '/'));
                if (!target.getCanonicalPath().startsWith(stage.getCanonicalPath()))
                    throw new Refusal(400, "Invalid upload name.");
                target.getParentFile().mkdirs();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                zin.transferTo(bytes);
                Files.write(target.toPath(), bytes.toByteArray());
            }
            return "OK".getBytes(StandardCharsets.UTF_8);
        }
        throw new Refusal(400, "Unknown upload command " + cmd);
    }

    /**
     * Finishes a publish: every node entry (jrs.node_prop$<relative path>) whose file was uploaded
     * is copied into its target folder under its resource name, with its properties.
     */
    private String deploy(String user, Map<String, String> p) throws Exception {
        String key = p.get("jrs.deploy_key");
        String local = p.get("jrs.deploy_from_file");
        // A client on this machine sends the folder's path instead of uploading it.
        File stage = key != null ? new File(data, "staging/" + key) : local == null ? null : new File(URLDecoder.decode(local, StandardCharsets.UTF_8));
        if (stage == null || !stage.isDirectory())
            throw new Refusal(400, "Nothing uploaded.");
        String base = URLDecoder.decode(p.getOrDefault("jrs.path", "/"), StandardCharsets.UTF_8);
        int n = 0;
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().startsWith("jrs.node_prop$"))
                continue;
            String rel = URLDecoder.decode(e.getKey().substring("jrs.node_prop$".length()), StandardCharsets.UTF_8).replace('\\', '/');
            Map<String, String> np = parseQuery(e.getValue());
            File src = new File(stage, rel);
            String to = np.getOrDefault("jrs.deploy_to", base);
            if (!write(user, to))
                throw new Refusal(403, "Not allowed to write " + to);
            String name = np.getOrDefault("jrs.node_name", src.getName());
            if (name.isEmpty() || name.contains("/"))
                throw new Refusal(400, "Invalid resource name: " + name + "\n");
            File dest = new File(file(user, to), name);
            if ("3".equals(np.get("jrs.node_type"))) {
                dest.mkdirs();
                continue;
            }
            if (!src.isFile())
                continue;
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Properties dp = props(dest);
            for (Map.Entry<String, String> q : np.entrySet())
                if (!q.getKey().equals("jrs.deploy_to") && !q.getKey().equals("jrs.node_name") && !q.getKey().equals("jrs.node_type"))
                    dp.setProperty(q.getKey(), q.getValue());
            store(dp, propsFile(dest));
            n++;
        }
        if (key != null)
            delete(stage);
        return "Published " + n + " resource(s).";
    }
}
