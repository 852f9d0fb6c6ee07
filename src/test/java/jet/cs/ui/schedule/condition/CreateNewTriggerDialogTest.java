/*
 * Runs CreateNewTriggerDialog against a ReportServer on a fresh folder that holds only a users
 * file. The dialog's private fields are reached by reflection to fill it and press its buttons. OK
 * is checked through the client's list of trigger names. The name check answers through a
 * JOptionPane, which a helper reads and closes while the click waits on another thread.
 */
package jet.cs.ui.schedule.condition;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import jet.client.api.JRClient;
import jet.cs.ReportListIntf;
import jet.server.standin.ReportServer;

/** Triggers: a new condition trigger is made on the server; the name check finds a name in use, in any case. */
public class CreateNewTriggerDialogTest {
    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at CreateNewTriggerDialog itself, so each name must be a
        // field declared there, not inherited.
        Field f = CreateNewTriggerDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Presses the button off the event thread and gives the message it shows. */
    private static String message(AbstractButton b) throws Exception {
        // The click runs through invokeAndWait on its own thread, since the message box it shows
        // holds that thread until closed; meanwhile this thread polls up to 200 times at 50 ms.
        new Thread(() -> {
            try {
                SwingUtilities.invokeAndWait(b::doClick);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    // String.valueOf turns any message object into text for the prefix check.
                    String msg = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                    // Disposing the box frees the clicking thread.
                    SwingUtilities.invokeAndWait(w::dispose);
                    return msg;
                }
        }
        fail("no message shown");
        // Never reached, since fail throws; it satisfies the return type.
        return null;
    }

    @Test
    public void okMakesTheTriggerAndTheCheckFindsItTaken() throws Exception {
        File data = Files.createTempDirectory("serverdata").toFile();
        // The only file in the new folder; it names admin, the user the client logs in as below.
        Files.writeString(new File(data, "users.properties").toPath(), "admin=admin\nadmins=admin\n");
        ReportServer server = new ReportServer(data, 0);
        server.start();
        // The finally block stops the server even when an assertion fails.
        try {
            String url = "http://localhost:" + server.getPort() + "/jrserver";
            JRClient.setSSL(false);
            JRClient.setUser("admin");
            JRClient.setPassword("admin");
            // Supplies the URL and user to the dialog; submit just answers null.
            ReportListIntf list = new ReportListIntf() {
                public String getServerURL() { return url; }
                public String getLogonUser() { return "admin"; }
                public String getFolderPath(String path) { return path; }
                public boolean canExportDhtmlResult(Hashtable task) { return false; }
                public boolean hasPageSecurity(String user, String catalog, String report) { return false; }
                public String submit(Hashtable task) { return null; }
            };
            CreateNewTriggerDialog dlg = new CreateNewTriggerDialog(null, list);
            ((JTextComponent) field(dlg, "tfTriggerName")).setText("daily_close");
            ((JTextComponent) field(dlg, "descriptionArea")).setText("Books closed");
            ((AbstractButton) field(dlg, "okButton")).doClick();
            assertTrue(dlg.isOk());
            // The client's list holds exactly the new name.
            assertArrayEquals(new String[] {"daily_close"}, JRClient.getAllCoditionTrggersName(null, url));

            CreateNewTriggerDialog again = new CreateNewTriggerDialog(null, list);
            ((JTextComponent) field(again, "tfTriggerName")).setText("DAILY_CLOSE");
            // The same name in upper case is reported as taken, so the check ignores case. The
            // taken answer starts with Msg2; the unused name below gets Msg3.
            assertTrue(message((AbstractButton) field(again, "checkButton")).startsWith("CreateNewTriggerDialog.Msg2"));
            ((JTextComponent) field(again, "tfTriggerName")).setText("weekly");
            assertTrue(message((AbstractButton) field(again, "checkButton")).startsWith("CreateNewTriggerDialog.Msg3"));
        } finally {
            server.stop();
        }
    }
}
