/*
 * Exercises the versions window for the report orders.cls. Each test gets a fresh StandInData
 * server and admin login from the @Before method, and the server is stopped in @After. The test
 * runs the report once to make a single result version. It opens that version through a shell
 * script configured as the text viewer, ticks auto-delete in the properties dialog, and checks the
 * stored expiry. It then deletes the version, first cancelling the confirmation by closing its
 * window and then confirming it. Dialogs are found by polling Window.getWindows().
 */
package jet.client.api.misc;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jet.client.api.JRClient;
import jet.client.api.VersionRecord;
import jet.client.ui.UiKit;
import jet.server.standin.ReportServer;
import jet.server.standin.StandInData;

/**
 * Job 8, Versions: a result version is shown in a format by the configured program, its expiry is
 * saved through the properties dialog, and it is deleted.
 */
public class VersionsPanelTest {
    /**
     * Set anew before each test by start() and shared by the test and stop().
     */
    private ReportServer server;
    private File data;
    private String url;

    @Before
    public void start() throws Exception {
        data = Files.createTempDirectory("serverdata").toFile();
        server = StandInData.start(data);
        url = "http://localhost:" + server.getPort() + "/jrserver";
        JRClient.setSSL(false);
        JRClient.setUser("admin");
        JRClient.setPassword("admin");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first component of the type, or null if none matches. A
     * non-null text only works when the matching type is an AbstractButton, since the text check
     * casts to it.
     */
    private static <T> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, text);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /** Waits for a shown dialog of the class (a message box when type is Dialog) and presses a button. */
    private static String answer(Class type, String button) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w.isVisible() && type.isInstance(w) && (type != Dialog.class || find((Container) w, AbstractButton.class, button) != null)) {
                    AbstractButton b = find((Container) w, AbstractButton.class, button);
                    javax.swing.JOptionPane pane = find((Container) w, javax.swing.JOptionPane.class, null);
                    // The click runs on the event thread, and the call waits until the button's
                    // action has finished.
                    SwingUtilities.invokeAndWait(b::doClick);
                    return pane == null ? null : String.valueOf(pane.getMessage());
                }
            Thread.sleep(100);
        }
        // fail throws, so the return below is never reached; it is there only because the method
        // must return a value.
        fail("no " + type.getName() + " with " + button);
        return null;
    }

    @Test
    public void viewInFormatPropertiesAndDelete() throws Exception {
        File home = Files.createTempDirectory("reporthome").toFile();
        // The trailing separator is kept because other paths are appended to homePath directly.
        jet.Env.homePath = home.getPath() + File.separator;
        File viewed = new File(home, "viewed.txt");
        File viewer = new File(home, "viewer.sh");
        // The viewer script copies the file it is given as its first argument to viewed.txt, so
        // the test can read what the client handed to the viewer.
        Files.writeString(viewer.toPath(), "#!/bin/sh\ncp \"$1\" " + viewed + "\n");
        viewer.setExecutable(true);
        // The configured command carries ${FilePath}, which the client is expected to replace with
        // the path of the exported file.
        UiKit.options.put(UiKit.OPT_PROP_TEXT_FILE, viewer + " ${FilePath}");
        UiKit.saveOptions();
        // Running the report once with STARTDATE stores exactly one result version, which the row
        // count below depends on.
        JRClient.runReport(null, url + "/Demo/Demo.cat/orders.cls", JRClient.getParamValues(null, url + "/Demo/Demo.cat/orders.cls", "STARTDATE=2001-02-03"));
        VersionsDlg dlg = new VersionsDlg(null, url, "Demo.cat", "/Demo", "orders.cls", "Page Report");
        VersionsPanel results = find(dlg.getContentPane(), VersionsPanel.class, null);
        assertEquals(1, results.table.getRowCount());

        SwingUtilities.invokeAndWait(results.viewTextButton::doClick);
        // The viewer runs as a separate process, so the test waits up to 5 s for viewed.txt to
        // become non-empty.
        for (int i = 0; i < 50 && viewed.length() == 0; i++)
            Thread.sleep(100);
        assertTrue(Files.readString(viewed.toPath()).contains("STARTDATE = 2001-02-03"));

        SwingUtilities.invokeAndWait(() -> {   // right click on the version: its popup menu
            // Both press and release are sent with BUTTON3 at (5,5), because Swing treats either
            // one as the popup trigger depending on the platform.
            for (int id : new int[] {java.awt.event.MouseEvent.MOUSE_PRESSED, java.awt.event.MouseEvent.MOUSE_RELEASED})
                results.table.dispatchEvent(new java.awt.event.MouseEvent(results.table, id, 0, 0, 5, 5, 1, false, java.awt.event.MouseEvent.BUTTON3));
        });
        // invokeLater is used so the test thread is not held while the properties dialog opened by
        // the click stays shown.
        SwingUtilities.invokeLater(results.propertiesItem::doClick);
        // dialog() returns an empty Container while no VersionProperDlg is visible, so find yields
        // null and the loop keeps waiting for up to 5 s.
        for (int i = 0; i < 50 && find(dialog(VersionProperDlg.class), JCheckBox.class, "ckbRetAutoDel") == null; i++)
            Thread.sleep(100);
        JCheckBox autoDelete = find(dialog(VersionProperDlg.class), JCheckBox.class, "ckbRetAutoDel");
        SwingUtilities.invokeAndWait(autoDelete::doClick);
        answer(VersionProperDlg.class, "ok");
        // This gives the server time to store the new expiry before it is read back.
        Thread.sleep(500);
        VersionRecord v = (VersionRecord) JRClient.getResultVersions(null, url, "/Demo/orders.cls").get(0);
        assertEquals("0", v.getExpireationMethod());
        // Milliseconds to expiry are divided by 86,400,000 per day, with integer division. For
        // example, an expiry 30 days ahead read 2 s later gives 29.99 days, which becomes 29, so
        // both 29 and 30 are accepted.
        long days = (Long.parseLong(v.getExpiredTime()) - System.currentTimeMillis()) / 86400000L;
        assertTrue(String.valueOf(days), days >= 29 && days <= 30);

        // Closing the confirmation with the window's close box deletes nothing.
        SwingUtilities.invokeLater(results.deleteButton::doClick);
        Window confirm = null;
        // Any visible window that holds a Yes button is taken as the confirmation.
        for (int i = 0; i < 50 && confirm == null; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w.isVisible() && find((Container) w, AbstractButton.class, "Yes") != null)
                    confirm = w;
        Window shown = confirm;
        // Dispatching WINDOW_CLOSING acts like the window's close box, without pressing Yes or No.
        SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new java.awt.event.WindowEvent(shown, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        // An empty task on the event thread returns only after the events queued before it have
        // run, so the close has taken effect before the file check.
        SwingUtilities.invokeAndWait(() -> {});
        assertTrue(new File(data, "repository/public/Demo/orders.cls.versions/1.rst").exists());

        SwingUtilities.invokeLater(results.deleteButton::doClick);
        // The confirmation is answered Yes, and then the result message is closed with OK.
        answer(Dialog.class, "Yes");
        String done = answer(Dialog.class, "OK");
        // The message shown after the delete becomes the assertion's text if the file is still
        // there.
        assertFalse(done, new File(data, "repository/public/Demo/orders.cls.versions/1.rst").exists());
        dlg.dispose();
    }

    /**
     * Returns the first visible window of the class, or an empty Container so that find returns
     * null instead of the caller needing a null check.
     */
    private static Container dialog(Class type) {
        for (Window w : Window.getWindows())
            if (w.isVisible() && type.isInstance(w))
                return (Container) w;
        return new Container();
    }
}
