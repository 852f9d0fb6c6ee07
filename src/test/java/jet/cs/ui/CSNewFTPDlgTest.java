/*
 * Starts a local ReportServer with an admin login, plus an in-memory FTP server with one account
 * whose home holds an out folder. The validate helper fills the FTP delivery dialog, presses
 * Validate from a worker thread and returns the message the dialog shows, which is expected to be
 * one code per outcome. Two more tests check that a saved port is kept, and that a cleared
 * password field removes its saved key when the dialog writes its Hashtable.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import jet.client.api.JRClient;
import jet.cs.ReportListIntf;
import jet.server.standin.ReportServer;

/** FTP delivery: Validate sends the dialog's settings to the server, which tries them on an FTP server. */
public class CSNewFTPDlgTest {
    private ReportServer server;
    private FakeFtpServer ftp;
    private String url;

    @Before
    public void start() throws Exception {
        // The users file gives the server an admin login matching the client credentials set
        // below.
        File data = Files.createTempDirectory("serverdata").toFile();
        Files.writeString(new File(data, "users.properties").toPath(), "admin=admin\nadmins=admin\n");
        // Port 0 is passed so a free port can be chosen; the actual port is read back with getPort
        // to build the URL.
        server = new ReportServer(data, 0);
        server.start();
        url = "http://localhost:" + server.getPort() + "/jrserver";
        JRClient.setSSL(false);
        JRClient.setUser("admin");
        JRClient.setPassword("admin");
        ftp = new FakeFtpServer();
        // The FTP server also gets port 0; the test reads the real control port with
        // getServerControlPort.
        ftp.setServerControlPort(0);
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        // The parent directory is added before its child; /home/ann is the account's home, so the
        // relative location out resolves under it.
        fs.add(new DirectoryEntry("/home/ann"));
        fs.add(new DirectoryEntry("/home/ann/out"));
        ftp.setFileSystem(fs);
        ftp.addUserAccount(new UserAccount("ann", "pw", "/home/ann"));
        ftp.start();
    }

    @After
    public void stop() {
        ftp.stop();
        server.stop();
    }

    /** Fills the dialog, presses Validate and gives the message shown (its hidden message code). */
    private String validate(String port, String user, String password, String location) throws Exception {
        // The anonymous subclass only overrides the server URL, so Validate reaches this test's
        // server.
        ReportListIntf list = new ScheduleSheetTest.Submits() {
            public String getServerURL() { return url; }
        };
        CSNewFTPDlg dlg = new CSNewFTPDlg(null, new Hashtable(), null, list, false);
        dlg.hostField.setText("localhost");
        dlg.portField.setText(port);
        dlg.userField.setText(user);
        dlg.passwordField.setText(password);
        dlg.locationField.setText(location);
        // The click runs on a worker thread through invokeAndWait because it waits on the message
        // box; this leaves the test thread free to poll for that box.
        new Thread(() -> {
            try {
                SwingUtilities.invokeAndWait(dlg.validateButton::doClick);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        // Polls up to 200 times at 50 ms. The first visible dialog whose content pane starts with
        // a JOptionPane gives the result, and disposing it lets the waiting click finish.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    String msg = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    SwingUtilities.invokeAndWait(w::dispose);
                    return msg;
                }
        }
        fail("no message shown");
        return null;
    }

    @Test
    public void validateAsksTheServer() throws Exception {
        String port = String.valueOf(ftp.getServerControlPort());
        assertEquals("CS_ERR_80", validate(port, "ann", "pw", "out"));        // 200: all works
        assertEquals("CS_ERR_81", validate(port, "ann", "wrong", "out"));     // 300: login refused
        assertEquals("CS_ERR_82", validate(port, "ann", "pw", "missing"));    // 400: no such location
        ftp.stop();
        assertEquals("CS_ERR_79", validate(port, "ann", "pw", "out"));        // 100: no answer
    }

    @Test
    public void editingSavedSettingsKeepsTheirPort() {
        Hashtable saved = new Hashtable();
        saved.put("jrs.ftpHost", "localhost");
        saved.put("jrs.ftpProt", "1");
        saved.put("jrs.ftpPort", "2222");
        CSNewFTPDlg dlg = new CSNewFTPDlg(null, saved, null, null, false);
        // The port loaded from saved must be written back unchanged, with a protocol key also
        // present.
        assertEquals("2222", dlg.toHashtable(null).get("jrs.ftpPort"));
    }

    @Test
    public void aClearedFieldDropsItsSavedValue() {
        Hashtable saved = new Hashtable();
        saved.put("jrs.ftpHost", "localhost");
        saved.put("jrs.ftpPsd", "pw");
        CSNewFTPDlg dlg = new CSNewFTPDlg(null, saved, null, null, false);
        dlg.passwordField.setText("");
        // The empty password field must remove the old key from the same table rather than leave
        // it.
        assertNull(dlg.toHashtable(saved).get("jrs.ftpPsd"));
    }
}
