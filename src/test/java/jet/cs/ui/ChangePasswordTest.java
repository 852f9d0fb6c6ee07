/*
 * Drives the change password dialog against a local ReportServer. The dialog's constructor blocks
 * while the dialog is shown, so it runs on its own thread and the test finds it by polling the
 * window list. The first test fills the fields, presses OK from a worker thread, reads and closes
 * the result box, then checks that the server accepts the new password and refuses the old one.
 * The second test closes the window and expects the cancel code.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jet.client.api.JRClient;
import jet.server.standin.ReportServer;

/** Job 3: the change password dialog hands the new password to the server (the stand-in). */
public class ChangePasswordTest {
    /** The dialog once it shows (its constructor, run on another thread, blocks while it is open). */
    private static ChangePassword shown() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds; returns null if no ChangePassword
        // window becomes visible.
        ChangePassword dlg = null;
        for (int i = 0; i < 200 && dlg == null; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof ChangePassword)
                    dlg = (ChangePassword) w;
        }
        return dlg;
    }

    @Test
    public void okChangesThePasswordOnTheServer() throws Exception {
        File data = Files.createTempDirectory("serverdata").toFile();
        // The users file holds one user whose password is the one the client logs in with below.
        Files.writeString(new File(data, "users.properties").toPath(), "ann=old\n");
        ReportServer server = new ReportServer(data, 0);
        server.start();
        try {
            String url = "http://localhost:" + server.getPort() + "/jrserver";
            JRClient.setSSL(false);
            JRClient.setUser("ann");
            JRClient.setPassword("old");
            // The dialog is modal and shows itself: its constructor returns once it is closed.
            Thread open = new Thread(() -> new ChangePassword(null, "ann", "ann",
                    (owner, login, user, oldPw, newPw, confirm) -> JRClient.changePassword(owner, url, user, oldPw, newPw), false));
            open.start();
            final ChangePassword d = shown();
            // Fields are read and set on the event thread, and invokeAndWait makes sure they are
            // filled before OK is pressed.
            SwingUtilities.invokeAndWait(() -> {
                assertEquals("ann", d.userNameField.getText());
                d.oldPasswordField.setText("old");
                d.newPasswordField.setText("new");
                d.confirmField.setText("new");
            });
            // OK is clicked from a worker thread so the test thread can keep polling for the
            // message box the click waits on.
            new Thread(() -> {
                try {
                    SwingUtilities.invokeAndWait(d.okButton::doClick);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }).start();
            String msg = null;
            for (int i = 0; i < 200 && msg == null; i++) {
                Thread.sleep(50);
                for (Window w : Window.getWindows())
                    if (w.isVisible() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                            && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                        msg = String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                        // Disposing the box lets the waiting click return and the dialog close.
                        SwingUtilities.invokeAndWait(w::dispose);
                    }
            }
            assertEquals("The password change is successful!", msg);
            open.join(5000);
            // 0 is the code recorded for OK.
            assertEquals(0, d.getButtonPressed());
            // The client credentials are switched so each password is tried in turn; login with
            // the old one must throw JRResponseException.
            JRClient.setPassword("new");
            JRClient.login(null, url);
            JRClient.setPassword("old");
            try {
                JRClient.login(null, url);
                fail("the old password still works");
            } catch (jet.client.api.JRResponseException e) {
                // refused, as it should be
            }
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void closingTheWindowCountsAsCancel() throws Exception {
        Thread open = new Thread(() -> new ChangePassword(null, "ann", "ann",
                (owner, login, user, oldPw, newPw, confirm) -> fail("nothing is changed"), false));
        open.start();
        final ChangePassword d = shown();
        // The closing event is dispatched on the event thread, as a click on the window's close
        // box would be.
        SwingUtilities.invokeAndWait(() -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        open.join(5000);
        assertFalse(d.isVisible());
        assertEquals(2, d.getButtonPressed());
    }
}
