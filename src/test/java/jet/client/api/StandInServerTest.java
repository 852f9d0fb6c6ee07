package jet.client.api;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jet.client.api.gui.TaskListHolder;
import jet.client.api.gui.ViewerThread;
import jet.client.api.misc.JReportTreeNode;
import jet.client.api.misc.XmlReader;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.server.standin.ReportServer;
import jet.server.standin.StandInData;
import jet.swingviewer.JReportSwingRunner;

/** The client's server calls against the report server stand-in, on a copy of its data folder. */
public class StandInServerTest {
    /**
     * Started anew for each test and stopped in stop().
     */
    private ReportServer server;
    private File data;
    private String url;

    @Before
    public void start() throws Exception {
        data = Files.createTempDirectory("serverdata").toFile();
        server = StandInData.start(data);
        url = "http://localhost:" + server.getPort() + "/jrserver";
        // The URL is plain http, so SSL is turned off.
        JRClient.setSSL(false);
        JRClient.setUser("admin");
        JRClient.setPassword("admin");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Job 2: login is refused with a wrong password; the folder tree reads into explorer nodes. */
    @Test
    public void loginAndFolderTree() throws Exception {
        // The static password is wrong only for this first login and is set back before the real
        // login.
        JRClient.setPassword("wrong");
        try {
            JRClient.login(null, url);
            fail("wrong password accepted");
        } catch (JRResponseException e) {
            assertEquals("Invalid user name or password.", e.getMessage());
        }
        JRClient.setPassword("admin");
        JRClient.login(null, url);
        // The servlet path reported for the URL matches the "/jrserver" part of it.
        assertEquals("/jrserver", JRClient.getResourcePathInfo(null, url).getServletPath());
        File xml = new File(data, "tree.xml");
        // The folder tree is copied into tree.xml in the data folder, because XmlReader is given a
        // file path.
        try (InputStream in = JRClient.getFoldersInputStream(null, url); FileOutputStream out = new FileOutputStream(xml)) {
            in.transferTo(out);
        }
        XmlReader reader = new XmlReader(null, xml.getPath());
        // The file is read first; sortTreeNodes then returns the root of the node tree.
        reader.ReaderFile();
        JReportTreeNode root = reader.sortTreeNodes();
        // Child 0 of the root is My Reports; child 1 is the public root with the ID "/", and its
        // first grandchild is the Monthly folder.
        assertEquals("My Reports", ((JReportTreeNode) root.getChildAt(0)).getNodeName());
        JReportTreeNode pub = (JReportTreeNode) root.getChildAt(1);
        assertEquals("/", pub.getNodeID());
        assertEquals("/Demo/Monthly", ((JReportTreeNode) pub.getChildAt(0).getChildAt(0)).getNodeID());
        // Comma-separated listing of the /Demo folder; each entry spans the enabled custom fields
        // plus 6 values.
        String listing = new String(JRClient.getSelectedFolderComment(null, url + "/Demo").readAllBytes(), "UTF-8");
        int fields = JRClient.getEnabledCustomFieldNames(null, url).size() + 6;
        // Splitting with -1 keeps trailing empty pieces, so the count is commas + 1; with two
        // custom fields, fields is 8 and the test expects 33 pieces.
        assertEquals(4 * fields + 1, listing.split(",", -1).length);
    }

    /** Job 6: a report run on the server opens in the result window with its parameter values. */
    @Test
    public void runReportAndViewResult() throws Exception {
        // Only STARTDATE is given; ENDDATE comes back with 1998-07-10 anyway.
        Hashtable params = JRClient.getParamValues(null, url + "/Demo/Demo.cat/orders.cls", "STARTDATE=2001-02-03");
        assertEquals("1998-07-10", params.get("ENDDATE"));
        String result = JRClient.runReport(null, url + "/Demo/Demo.cat/orders.cls", params);
        ViewerThread viewer = new ViewerThread(result, "orders");
        // run() is called directly, not start(), so the viewer frame exists when it returns.
        viewer.run();
        JReportSwingRunner window = (JReportSwingRunner) viewer.getViewerFrame();
        assertEquals(1, window.getTotalPageNumber());
        // The first page's first object is a container whose children are all read as DSFields.
        Vector lines = ((DSContainer) window.getCurrentPage().getObject(0)).getChildren();
        Vector texts = new Vector();
        for (int i = 0; i < lines.size(); i++)
            texts.add(((DSField) lines.get(i)).getText());
        assertTrue(texts.toString(), texts.contains("  STARTDATE = 2001-02-03"));
        // The run stored one version, 1.rst under the report path, with a text form that can be
        // downloaded into the data folder.
        Vector versions = JRClient.getResultVersions(null, url, "/Demo/orders.cls");
        assertEquals(1, versions.size());
        assertEquals("/Demo/orders.cls/1.rst", ((VersionRecord) versions.get(0)).getResultFilename());
        assertTrue(((VersionRecord) versions.get(0)).hasText());
        String txt = JRClient.downloadResultFiles(null, url, "/Demo/orders.cls", "1", "text", data.getPath(), null);
        assertTrue(Files.readString(new File(txt).toPath()).contains("STARTDATE = 2001-02-03"));
        viewer.closeViewer();
        Hashtable run = new Hashtable();
        run.put("jrs.report", "/Demo/sales.cls");
        // Runs sales.cls for viewing and returns a name for a temporary result, which is opened by
        // URL and then deleted; the test expects no stored versions for sales.cls.
        String name = JRClient.sendCmdRunAndViewEx(null, url, run);
        assertTrue(JRClient.isCatalogExits(null, url, "/Demo/Demo.cat"));
        assertNotNull(new jet.ie.io.RAHTTPInput(new java.net.URL(JRClient.makeViewTempResultURL(url, "sales", name)), null, 5000).getRandomInputable());
        JRClient.deleteTempResult(null, url, name);
        assertEquals(0, JRClient.getResultVersions(null, url, "/Demo/sales.cls").size());
    }

    /** Job 5: after a password change the server takes only the new password. */
    @Test
    public void changePassword() throws Exception {
        // Changes admin's password from admin to secret; the test expects the next login to pass
        // and the one after setPassword("admin") to be refused.
        JRClient.changePassword(null, url, "admin", "admin", "secret");
        JRClient.login(null, url);
        JRClient.setPassword("admin");
        try {
            JRClient.login(null, url);
            fail("old password still accepted");
        } catch (JRResponseException e) {
            assertTrue(e.getMessage().startsWith("Invalid"));
        }
    }

    /** Job 7: a batch script becomes scheduled tasks, listed in the Schedule tab; completed tasks give their publish steps. */
    @Test
    public void importBatchScript() throws Exception {
        File script = new File(data, "tasks.txt");
        // Two task blocks separated by a "---" line.
        Files.writeString(script.toPath(), "jrs.report=/Demo/orders.cls\n---\njrs.report=/Demo/sales.cls\n");
        assertTrue(JRClient.importScriptTask(script, url).startsWith("Imported 2 task(s)"));
        TaskListHolder schedule = new TaskListHolder(null, url, TaskListHolder.SCHEDULED);
        // The list is refreshed from the server before it is read; three scheduled tasks are
        // expected after this import of two.
        schedule.refreshList();
        assertEquals(3, schedule.getTasks().size());
        Hashtable done = (Hashtable) new TaskListHolder(null, url, TaskListHolder.COMPLETED).getTasks().get(0);
        // completedRecords groups a completed task's records by report name; the first record for
        // sales is expected to be a version step.
        jet.cs.api.CompletedPublishRecord step = (jet.cs.api.CompletedPublishRecord) ((Vector) TaskListHolder.completedRecords(done).get("sales")).get(0);
        assertEquals("jrs.to_version", step.getType());
        assertEquals(2, ((jet.cs.api.CompletedResultRecord) step.getResults().get(0)).getStatus());   // jrs.to_version_pdf: not run
    }

    /** Job 8: properties are saved (rename included) and a nested folder is deleted by its full path. */
    @Test
    public void propertiesAndDelete() throws Exception {
        java.util.Properties p = new java.util.Properties();
        // Setting node_name renames sales.cls to summary.cls, so the new description is read back
        // under the new path.
        p.put("jrs.path", "/Demo/sales.cls");
        p.put("jrs.node_name", "summary.cls");
        p.put("jrs.node_desc", "Renamed");
        JRClient.saveResourceProp(null, url, p);
        assertEquals("Renamed", JRClient.getNodeProperties(null, url, "/Demo/summary.cls").getDescription());
        // The first sub-node info for the new folder's path is expected to carry the folder's own
        // name.
        JRClient.createFolder(null, url, "/Demo", "New Folder");
        assertEquals("New Folder", ((NodeInfo) JRClient.getSubNodesInfo(null, url, "/Demo/New Folder").get(0)).getName());
        // Removing the nested Monthly folder deletes it on disk while its sibling orders.cls
        // stays.
        JRClient.removeResource(null, url, "/Demo/Monthly");
        assertFalse(new File(data, "repository/public/Demo/Monthly").exists());
        assertTrue(new File(data, "repository/public/Demo/orders.cls").exists());
    }

    /** Job 8: Publish uploads a local folder (CreateFolder, zipped files, import); runs once DeploySettingPanel is built. */
    @Test
    public void publishLocalFolder() throws Exception {
        Class c;
        try {
            // When the panel class is absent, Assume marks the test as skipped rather than failed.
            c = Class.forName("jet.client.api.misc.DeploySettingPanel");
        } catch (ClassNotFoundException e) {
            org.junit.Assume.assumeNoException(e);
            return;
        }
        File src = new File(data, "publish");
        new File(src, "sub").mkdirs();
        Files.writeString(new File(src, "new.cls").toPath(), "report");
        Files.writeString(new File(src, "sub/x.cls").toPath(), "report");
        Hashtable p = new Hashtable();
        p.put("jrs.path", "/Demo");
        p.put("jrs.deploy_from_file", jet.cs.CSUtil.replWithEsc(src.getPath()));
        p.put("jrs.deploy_type", "0");
        p.put("jrs.is_deploy_locally", "false");
        // Each row gives a path relative to the published folder, a node type code, the node name
        // and the server folder it goes to.
        String[][] nodes = {{"/new.cls", "0", "new.cls", "/Demo"}, {"/sub", "3", "sub", "/Demo"}, {"/sub/x.cls", "0", "x.cls", "/Demo/sub"}};
        for (String[] n : nodes) {
            Hashtable q = new Hashtable();
            q.put("jrs.node_type", n[1]);
            q.put("jrs.node_name", n[2]);
            q.put("jrs.deploy_to", n[3]);
            // The key joins "jrs.node_prop$" with the escaped path in the platform's separator
            // form; the value is the row's properties built by makeNoHeadQuery.
            p.put("jrs.node_prop$" + jet.cs.CSUtil.replWithEsc(n[0].replace('/', File.separatorChar)), jet.cs.CSUtil.makeNoHeadQuery(q));
        }
        // deploy is a private static method, reached by reflection and called with no instance and
        // no frame.
        java.lang.reflect.Method deploy = c.getDeclaredMethod("deploy", java.awt.Frame.class, String.class, Hashtable.class);
        deploy.setAccessible(true);
        deploy.invoke(null, null, url, p);
        // deploy writes its isDeployMutilCat result back into the same Hashtable it was given.
        assertEquals("false", p.get("isDeployMutilCat"));
        assertTrue(new File(data, "repository/public/Demo/sub/x.cls").isFile());
        assertTrue(new File(data, "repository/public/Demo/new.cls").isFile());
    }
}
