package jet.bean;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

import jet.client.ui.ChusRptDlg;
import jet.cs.Param;
import jet.server.standin.ReportServer;

/** Job 10: the bean lets the user choose a catalog's report on the server, then reads its parameters. */
public class JRCltPreViewerTest {
    /**
     * Depth-first search returning the first component of the type; each child container is
     * searched only once, and the first non-null result is returned.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a button with exactly this text, returning null when there is none.
     */
    private static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container && button((Container) k, text) != null)
                return button((Container) k, text);
        }
        return null;
    }

    @Test
    public void choosesReportAndReadsParameters() throws Exception {
        // Set before the bean starts, ending in a separator like the value the client viewer bean
        // stores.
        jet.Env.homePath = Files.createTempDirectory("reporthome").toString() + File.separator;
        ReportServer server = jet.server.standin.StandInData.start(Files.createTempDirectory("serverdata").toFile());
        try {
            JRCltPreViewer bean = new JRCltPreViewer();
            bean.setServerName("localhost");
            bean.setPort(String.valueOf(server.getPort()));
            bean.setFullPath("/jrserver");
            bean.setUserName("admin");
            bean.setPassword("admin");
            bean.setPopupParamDialog(false);
            // prepareRun opens the chooser dialog and waits for it, so it runs off the test
            // thread.
            Thread t = new Thread(bean::prepareRun);
            t.start();
            ChusRptDlg dlg = null;
            JTree found = null;
            // Polls up to 100 times at 100 ms until a visible ChusRptDlg exists and its tree shows
            // at least two rows, so that row 1 can be expanded.
            for (int i = 0; i < 100 && (found == null || found.getRowCount() < 2); i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows())
                    if (w.isVisible() && w instanceof ChusRptDlg)
                        dlg = (ChusRptDlg) w;
                found = dlg == null ? null : find(dlg, JTree.class);
            }
            JTree tree = found;
            // Public Reports > Demo: selecting a folder lists its catalogs under it.
            SwingUtilities.invokeAndWait(() -> { tree.expandRow(1); tree.setSelectionRow(2); tree.expandRow(2); });
            assertEquals("Demo.cat", tree.getPathForRow(4).getLastPathComponent().toString());
            SwingUtilities.invokeAndWait(() -> tree.setSelectionRow(4));
            Thread.sleep(500);
            // The button is looked up on the test thread when the method reference is built; only
            // doClick runs on the event thread.
            SwingUtilities.invokeAndWait(button(dlg, "ok")::doClick);
            t.join(10000);
            assertEquals("OK", bean.getStatus());
            assertEquals("/Demo/Demo.cat", bean.getFullCatalogName());
            // Index 1 of the parameter list is expected to be STARTDATE.
            assertEquals("STARTDATE", ((Param) bean.getReportParams().get(1)).getName());
        } finally {
            // Disposes any chooser dialog that is left open, even when an assertion failed.
            for (Window w : Window.getWindows())
                if (w instanceof ChusRptDlg)
                    w.dispose();
            server.stop();
        }
    }
}
