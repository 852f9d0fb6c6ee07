/*
 * Checks that options entered in the Options dialog persist across a reload. The test points the
 * home path at a fresh temp directory and loads options. It then opens the dialog on a separate
 * thread, because the dialog's constructor blocks while it is shown, and finds the visible dialog
 * by polling the window list. Host and port are filled and OK is pressed on the event thread, the
 * confirmation box is closed, and the options are cleared in memory and read again from the file
 * for comparison.
 */
package jet.client.ui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 4: the Options dialog saves its settings, and a later start reads them back. */
public class OptionsTest {
    @Test
    public void savedOptionsAreReadAtNextStart() throws Exception {
        // A fresh temp directory makes the test start with no options file left from an earlier
        // run.
        jet.Env.homePath = Files.createTempDirectory("reporthome").toString() + File.separator;
        UiKit.loadOptions();
        Thread t = new Thread(() -> new Options(null));
        t.start();
        Options dlg = null;
        // Polls up to 100 times at 100 ms, about ten seconds; if no Options window becomes
        // visible, dlg stays null.
        for (int i = 0; i < 100 && dlg == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof Options)
                    dlg = (Options) w;
        }
        final Options shown = dlg;
        SwingUtilities.invokeLater(() -> {
            shown.hostField.setText("reports.example");
            shown.portField.setText("9999");
            shown.okButton.doClick();
        });
        // The first save reports the proxy settings as changed in a message box; it is closed.
        for (int i = 0; i < 50 && t.isAlive(); i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof javax.swing.JDialog && "Success".equals(((javax.swing.JDialog) w).getTitle()))
                    SwingUtilities.invokeLater(w::dispose);
        }
        t.join(5000);
        assertTrue(UiKit.getOptionsFile().exists());
        // Clearing first means the values checked below can only come from the reloaded file, not
        // from what the dialog left in memory.
        UiKit.options.clear();
        UiKit.loadOptions();
        assertEquals("reports.example", UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_NAME));
        assertEquals("9999", UiKit.options.getProperty(UiKit.OPT_PROP_SERVER_PORT));
    }
}
