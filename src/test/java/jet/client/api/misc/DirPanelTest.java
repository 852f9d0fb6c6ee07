/*
 * Starts a StandInData server in a temporary folder, points a DirectoryPanel at it as admin with
 * SSL off, then drives the panel's folder tree directly to check that picking Demo under Public
 * Reports makes "/Demo" the selected directory. The server is stopped in finally whether or not
 * the check passes.
 */
package jet.client.api.misc;

import static org.junit.Assert.*;

import java.nio.file.Files;

import javax.swing.JTree;

import org.junit.Test;

import jet.client.api.JRClient;
import jet.client.api.gui.DirectoryPanel;
import jet.server.standin.ReportServer;
import jet.server.standin.StandInData;

/** The directory panel (DirectoryPanel): the folder picked in its tree is the selected directory. */
public class DirPanelTest {
    @Test
    public void pickedFolderIsTheSelectedDirectory() throws Exception {
        ReportServer server = StandInData.start(Files.createTempDirectory("serverdata").toFile());
        try {
            JRClient.setSSL(false);
            JRClient.setUser("admin");
            JRClient.setPassword("admin");
            DirectoryPanel panel = new DirectoryPanel();
            panel.setServerURL("http://localhost:" + server.getPort() + "/jrserver", "/");
            // Reads the field tree declared on DirPanel by reflection; setAccessible(true) lifts
            // Java's access checks so the test can get the JTree.
            java.lang.reflect.Field f = DirPanel.class.getDeclaredField("tree");
            f.setAccessible(true);
            JTree tree = (JTree) f.get(panel);
            // Public Reports opened, then Demo picked in it
            tree.expandRow(1);
            // Row 2 is Demo only because row 1 was expanded first; without the expansion, row 2
            // would be whatever follows Public Reports.
            tree.setSelectionRow(2);
            assertEquals("/Demo", panel.getSelFileDir());
        } finally {
            server.stop();
        }
    }
}
