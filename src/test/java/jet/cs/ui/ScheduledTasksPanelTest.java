/*
 * Exercises ScheduledTasksPanel against a ReportServer started for each test on a new temporary
 * folder, so every test begins with the single task task1. Each test builds the panel on the
 * server's URL and drives its buttons on the event thread. It then checks both the table and the
 * task files the server writes on disk. Buttons that open modal dialogs are pressed while a
 * background thread polls the open windows and answers them.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jet.client.api.JRClient;
import jet.server.standin.ReportServer;
import jet.server.standin.StandInData;

/** Job 1: the Schedule tab lists the user's tasks and its buttons act on them on the server (the stand-in). */
public class ScheduledTasksPanelTest {
    private ReportServer server;
    private File data;
    private String url;

    @Before
    public void start() throws Exception {
        // A new folder per test keeps ids from one test out of the next; StandInData.start fills
        // it and starts the server.
        data = Files.createTempDirectory("serverdata").toFile();
        server = StandInData.start(data);
        url = "http://localhost:" + server.getPort() + "/jrserver";
        // These client settings are static and must be set before the first panel call reaches the
        // server.
        JRClient.setSSL(false);
        JRClient.setUser("admin");
        JRClient.setPassword("admin");
    }

    @After
    public void stop() {
        server.stop();
    }

    private Properties task(String id) throws Exception {
        Properties p = new Properties();
        // Reads the task file the server stored under tasks/scheduled, so checks see the server's
        // state rather than the panel's.
        try (FileInputStream in = new FileInputStream(new File(data, "tasks/scheduled/" + id + ".properties"))) {
            p.load(in);
        }
        return p;
    }

    private void click(ScheduledTasksPanel panel, javax.swing.JButton b) throws Exception {
        // Selection and click happen in one event-thread step, so the button acts on row 0;
        // invokeAndWait returns only after the handler has.
        SwingUtilities.invokeAndWait(() -> {
            panel.table.setRowSelectionInterval(0, 0);
            b.doClick();
        });
    }

    @Test
    public void buttonsActOnTheSelectedTaskOnTheServer() throws Exception {
        ScheduledTasksPanel panel = new ScheduledTasksPanel(null, url);
        // Fills the table from the server: one row, task1.
        panel.refreshList();
        assertEquals(1, panel.table.getRowCount());
        assertEquals("task1", panel.table.getValueAt(0, ScheduleListPanel.COL_SID));

        click(panel, panel.btnDisable);
        // Disable is checked both in the stored file and in the table's enabled column.
        assertEquals("false", task("task1").getProperty("jrs.enabled"));
        assertEquals("false", panel.table.getValueAt(0, ScheduleListPanel.COL_ENABLED));
        click(panel, panel.btnEnable);
        assertEquals("true", task("task1").getProperty("jrs.enabled"));

        click(panel, panel.btnRunNow);
        // Run now leaves version 1 of the report in the repository and a task file under
        // tasks/completed.
        assertTrue(new File(data, "repository/public/Demo/orders.cls.versions/1.rst").isFile());
        assertTrue(new File(data, "tasks/completed/task1.properties").isFile());

        SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(0, 0));
        // Export is called directly with row 0 selected; its text holds the task's report key.
        assertTrue(panel.doBatScriptExport().contains("jrs.report=/Demo/orders.cls"));   // Export: the task as a script
        click(panel, panel.btnCopy);
        // Copy adds task2 with the same report.
        assertEquals(2, panel.table.getRowCount());
        assertEquals("/Demo/orders.cls", task("task2").getProperty("jrs.report"));

        click(panel, panel.btnDelete);
        assertEquals(1, panel.table.getRowCount());
        // Delete removes task1's file, leaving task2 as the only row.
        assertFalse(new File(data, "tasks/scheduled/task1.properties").exists());
        assertEquals("task2", panel.table.getValueAt(0, ScheduleListPanel.COL_SID));

        File script = new File(data, "two.txt");   // Import: the script dialog drops blank lines, keeps the separator
        Files.writeString(script.toPath(), "jrs.report=/Demo/orders.cls\n\n---\n\njrs.report=/Demo/sales.cls\n");
        // Started before Import is pressed, so the dialogs it opens are answered.
        answerImport(script);
        click(panel, panel.btnBatScriptImport);
        // Three rows: task2 plus the two tasks of the script.
        assertEquals(3, panel.table.getRowCount());
    }

    /** Answers the dialogs Import opens: the chooser picks the script, the script dialog submits it, the server's answer is closed. */
    private static void answerImport(File script) {
        // Polls up to 200 times at 100 ms, about 20 seconds. Each dialog is known by its first
        // content component and handled once through the done set. The chooser gets the script and
        // approves, and the script dialog is submitted. The option pane that ends the sequence is
        // disposed, which also ends the thread.
        new Thread(() -> {
            java.util.Set<Object> done = new java.util.HashSet<>();
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    Object c = w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                            ? ((JDialog) w).getContentPane().getComponent(0) : null;
                    if (c == null || !done.add(c))
                        continue;
                    if (c instanceof javax.swing.JFileChooser)
                        SwingUtilities.invokeLater(() -> {
                            ((javax.swing.JFileChooser) c).setSelectedFile(script);
                            ((javax.swing.JFileChooser) c).approveSelection();
                        });
                    else if (c instanceof ScriptContentDlg)
                        SwingUtilities.invokeLater(((ScriptContentDlg) c).submitButton::doClick);
                    else if (c instanceof javax.swing.JOptionPane) {
                        SwingUtilities.invokeLater(w::dispose);
                        return;
                    }
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }).start();
    }

    /** Waits for the task editor shown by the action, sets the report and presses OK. */
    private static void editInSheet(Runnable action, String report) throws Exception {
        // The action runs on its own thread because it shows the editor and waits on it; this
        // thread looks for the editor up to 100 times at 100 ms.
        Thread t = new Thread(action);
        t.start();
        ScheduleSheet sheet = null;
        for (int i = 0; i < 100 && sheet == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isVisible() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof ScheduleSheet)
                    sheet = (ScheduleSheet) ((JDialog) w).getContentPane().getComponent(0);
        }
        assertNotNull(sheet);
        final ScheduleSheet s = sheet;
        // Fields are filled and OK pressed on the event thread; the join then waits up to 10
        // seconds for the action to send the task.
        SwingUtilities.invokeAndWait(() -> {
            s.catalogField.setText("/Demo/Demo.cat");
            s.reportField.setText(report);
            s.okButton.doClick();
        });
        t.join(10000);
    }

    @Test
    public void refreshedButtonsAreTheOnesShown() throws Exception {
        ScheduledTasksPanel panel = new ScheduledTasksPanel(null, url);
        SwingUtilities.invokeAndWait(() -> {
            javax.swing.JFrame frame = new javax.swing.JFrame();
            frame.add(panel);
            frame.pack();                       // laid out once
            // refreshButtons runs after the first layout, then validate. The btnRefresh field must
            // be the button actually at that spot, as found by getDeepestComponentAt at 5,5 inside
            // it.
            panel.refreshButtons();
            frame.validate();
            java.awt.Point p = SwingUtilities.convertPoint(panel.btnRefresh, 5, 5, panel);
            assertSame(panel.btnRefresh, SwingUtilities.getDeepestComponentAt(panel, p.x, p.y));
            frame.dispose();
        });
    }

    @Test
    public void newAndEditSendTheTaskFromTheEditor() throws Exception {
        ScheduledTasksPanel panel = new ScheduledTasksPanel(null, url);
        panel.refreshList();
        SwingUtilities.invokeAndWait(() -> panel.table.setRowSelectionInterval(0, 0));
        editInSheet(panel::doEdit, "/Demo/sales.cls");
        assertEquals("/Demo/sales.cls", task("task1").getProperty("jrs.report"));
        // Edit also stores the logged-on user "admin" under "user".
        assertEquals("admin", task("task1").getProperty("user"));
        assertEquals("/Demo/sales.cls", panel.table.getValueAt(0, ScheduleListPanel.COL_RPT));
        editInSheet(panel::doNew, "/Demo/orders.cls");
        // New adds task2 as a second row.
        assertEquals(2, panel.table.getRowCount());
        assertEquals("/Demo/orders.cls", task("task2").getProperty("jrs.report"));
    }
}
