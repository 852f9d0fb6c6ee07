/*
 * Checks that the local and remote import tabs write the version settings into a folder's stored
 * properties. It starts a StandInData server in a temporary folder, fetches the NodeProp for
 * /Demo, fills each tab's archive-policy, new-version and max-version controls, and runs its
 * import. After each import it reads the folder's .props file from the server's data folder. The
 * remote check runs second and reads the same file again.
 */
package jet.client.api.misc;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import jet.client.api.JRClient;
import jet.client.api.NodeProp;
import jet.server.standin.ReportServer;
import jet.server.standin.StandInData;

/** The import dialog's tabs (ImportPathDlg: local and remote import) send the import's settings to the server. */
public class ImportPathDlgTest {
    /** With the archive policy on and new versions kept, the max version count is sent as needed. */
    @Test
    public void newVersionsSendTheirMaxVersionAsNeeded() throws Exception {
        File data = Files.createTempDirectory("serverdata").toFile();
        ReportServer server = StandInData.start(data);
        try {
            JRClient.setSSL(false);
            JRClient.setUser("admin");
            JRClient.setPassword("admin");
            String url = "http://localhost:" + server.getPort() + "/jrserver";
            NodeProp node = JRClient.getNodeProperties(null, url, "/Demo");
            // The server keeps the properties of the folder /Demo in this file under its data
            // folder's repository/public tree.
            File props = new File(data, "repository/public/Demo/.props");
            LocalImportPathPanel local = new LocalImportPathPanel(null, url, node, false, "Folder");
            // All three settings are set together. Turning on the archive policy with new versions
            // kept is the case in which the max version is expected to be sent.
            local.archivePolicyBox.setSelected(true);
            local.asNewVersionButton.setSelected(true);
            local.maxVersionField.setText("5");
            local.doImport();
            Properties p = new Properties();
            // The file is read as a string and parsed as a Properties file; both keys must be
            // present, or the joined text would contain "null".
            p.load(new java.io.StringReader(Files.readString(props.toPath())));
            // Joining the two values lets one assertion cover both, e.g. "5 true" for a max of 5
            // with the need flag set.
            assertEquals("5 true", p.getProperty("jrs.maxversion") + " " + p.getProperty("jrs.need_maxversion"));
            RemoteImportPathPanel remote = new RemoteImportPathPanel(null, url, node, false, "Folder");
            remote.archivePolicyCheckBox.setSelected(true);
            remote.newVersionRadio.setSelected(true);
            remote.maxVersionField.setText("7");
            remote.doImport();
            // load adds to the same Properties object, so keys that the second import writes again
            // replace the values read after the first import.
            p.load(new java.io.StringReader(Files.readString(props.toPath())));
            assertEquals("7 true", p.getProperty("jrs.maxversion") + " " + p.getProperty("jrs.need_maxversion"));
        } finally {
            server.stop();
        }
    }
}
