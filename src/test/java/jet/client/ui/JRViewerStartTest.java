package jet.client.ui;

import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import jet.client.api.JRClient;
import jet.client.api.gui.CliOpenDirDlg;
import jet.client.api.misc.OpenDlgDirectoryPanel;

/**
 * Job 1: the program's start options, run as the README starts it (a separate JVM). Runs once
 * JRViewer is in the build.
 */
public class JRViewerStartTest {
    private File home;

    @Before
    public void needProgram() throws Exception {
        Assume.assumeTrue(new File("target/classes/jet/client/ui/JRViewer.class").exists());
        home = Files.createTempDirectory("reporthome").toFile();
    }

    /** Runs main (a class, or a source file) with the README's JVM options. */
    private Process java(String main, String... args) throws Exception {
        String[] cmd = new String[args.length + 6];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "@jvm.args";
        cmd[2] = "-Dreporthome=" + home;
        cmd[3] = "-cp";
        cmd[4] = "target/classes" + File.pathSeparator + "target/test-classes";
        cmd[5] = main;
        System.arraycopy(args, 0, cmd, 6, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    private Process start(String... args) throws Exception {
        return java("jet.client.ui.JRViewer", args);
    }

    private int run(StringBuilder out, String... args) throws Exception {
        Process p = start(args);
        out.append(new String(p.getInputStream().readAllBytes()));
        return p.waitFor();
    }

    @Test
    public void helpPrintsUsageAndExitsZero() throws Exception {
        StringBuilder out = new StringBuilder();
        assertEquals(0, run(out, "-server-ignored", "-help"));
        assertTrue(out.toString(), out.toString().contains("Usage:"));
    }

    @Test
    public void unknownOptionPrintsUsageAndExitsOne() throws Exception {
        StringBuilder out = new StringBuilder();
        assertEquals(1, run(out, "-nosuchoption"));
        assertTrue(out.toString(), out.toString().contains("Usage:"));
    }

    /** Jobs 6 and 7: -report with -params runs the report for a result window; -batchscript prints the server's answer. */
    @Test
    public void reportWithParamsAndBatchScript() throws Exception {
        File data = Files.createTempDirectory("serverdata").toFile();
        jet.server.standin.ReportServer server = jet.server.standin.StandInData.start(data);
        try {
            String url = "http://localhost:" + server.getPort() + "/jrserver";
            File script = new File(data, "tasks.txt");
            Files.writeString(script.toPath(), "jrs.report=/Demo/orders.cls\n---\njrs.report=/Demo/sales.cls\n");
            StringBuilder out = new StringBuilder();
            assertEquals(1, run(out, "-batchscript" + script, "-server" + url, "-useradmin", "-passwordadmin"));
            assertTrue(out.toString(), out.toString().contains("Imported 2 task(s)"));
            Process p = start("-report" + url + "/Demo/Demo.cat/orders.cls", "-paramsSTARTDATE=2001-01-01", "-useradmin", "-passwordadmin");
            File version = new File(data, "repository/public/Demo/orders.cls.versions/1.rst.props");
            for (int i = 0; i < 100 && !version.exists() && p.isAlive(); i++)
                Thread.sleep(100);
            Thread.sleep(500);
            assertTrue("the viewer is open", p.isAlive());
            p.destroy();
            assertTrue(Files.readString(version.toPath()).contains("STARTDATE=2001-01-01"));
        } finally {
            server.stop();
        }
    }

    /** The JVM options open the JDK internals the code uses: the folder dialog (Advanced Run > Browse, Publish), RptFormulaContainer.getMeasure. */
    @Test
    public void startOptionsOpenTheJdkInternalsTheCodeUses() throws Exception {
        jet.server.standin.ReportServer server = jet.server.standin.StandInData.start(Files.createTempDirectory("serverdata").toFile());
        try {
            File src = new File(home, "Reach.java");
            Files.writeString(src.toPath(), "class Reach { public static void main(String[] a) throws Exception {"
                    + " jet.client.api.JRClient.setUser(\"admin\"); jet.client.api.JRClient.setPassword(\"admin\"); jet.client.api.JRClient.login(null, a[0]);"
                    + " new jet.client.api.gui.CliOpenDirDlg(null, a[0], \"/\", \"\").dispose();"
                    + " try { new jet.rptengine.RptFormulaContainer(null, null).getMeasure(\"m\"); } catch (RuntimeException e) { System.out.print(\"reached\"); }"
                    + " System.exit(0); } }");
            Process p = java(src.getPath(), "http://localhost:" + server.getPort() + "/jrserver");
            assertEquals("reached", new String(p.getInputStream().readAllBytes()));
        } finally {
            server.stop();
        }
    }

    /** Advanced Run > Browse and Publish > Browse: the folder tree shows, Add shows the new folder at once, and OK gives the folder picked. */
    @Test
    public void folderDialogGivesTheFolderPicked() throws Exception {
        jet.server.standin.ReportServer server = jet.server.standin.StandInData.start(Files.createTempDirectory("serverdata").toFile());
        try {
            Process p = java(FolderDialog.class.getName(), "http://localhost:" + server.getPort() + "/jrserver");
            assertEquals("[My Reports, Public Reports] /Demo true Demo [Monthly, Quay] /Demo [] /Demo/Monthly", new String(p.getInputStream().readAllBytes()));
        } finally {
            server.stop();
        }
    }

    /** Run by folderDialogGivesTheFolderPicked with the README's JVM options, which the dialog needs; the dialog is not shown, so OK only records the choice. */
    public static class FolderDialog {
        private static Object field(Object o, String name) throws Exception {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        }

        public static void main(String[] a) throws Exception {
            JRClient.setUser("admin");
            JRClient.setPassword("admin");
            JRClient.login(null, a[0]);
            // Publish from /Demo's Properties: the explorer's current path is "/Demo/".
            CliOpenDirDlg d = new CliOpenDirDlg(null, a[0], "/Demo/", "");
            JTree tree = (JTree) field(field(d, "directoryPanel"), "tree");
            System.out.print("[" + tree.getPathForRow(0).getLastPathComponent() + ", " + tree.getPathForRow(1).getLastPathComponent() + "] ");
            System.out.print(((OpenDlgDirectoryPanel) field(d, "directoryPanel")).getFolderPath() + " ");
            // Advanced Run > Browse: Public Reports > Demo in the tree and OK (Demo has a subfolder).
            d = new CliOpenDirDlg(null, a[0], "/", "/");
            tree = (JTree) field(field(d, "directoryPanel"), "tree");
            tree.setSelectionPath(tree.getPathForRow(1).pathByAddingChild(((TreeNode) tree.getPathForRow(1).getLastPathComponent()).getChildAt(0)));
            // Add "Quay" there (Demo not yet expanded): Demo is shown expanded and selected, and the list shows Quay.
            new Thread(() -> answerNewFolder("Quay")).start();
            ((JButton) field(d, "addButton")).doClick();
            JTable list = (JTable) field(field(d, "filesPanel"), "nodeTable");
            System.out.print(tree.isExpanded(tree.getPathForRow(2)) + " " + tree.getSelectionPath().getLastPathComponent() + " " + rows(list) + " ");
            ((JButton) field(d, "okButton")).doClick();
            System.out.print(d.getSelectedResource() + " ");
            // Then Monthly by double-click in the list (the list shows what Monthly holds) and OK.
            for (int i = 0; i < list.getRowCount(); i++)
                if (list.getValueAt(i, 0).equals("Monthly"))
                    list.setRowSelectionInterval(i, i);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_MASK, 5, 5, 2, false));
            java.util.List<Object> rows = rows(list);
            ((JButton) field(d, "okButton")).doClick();
            System.out.print(rows + " " + d.getSelectedResource());
            System.exit(0);
        }

        private static java.util.List<Object> rows(JTable list) {
            java.util.List<Object> rows = new java.util.ArrayList<>();
            for (int i = 0; i < list.getRowCount(); i++)
                rows.add(list.getValueAt(i, 0));
            return rows;
        }

        /** Types the name into the New Folder input and presses OK, once it shows. */
        private static void answerNewFolder(String name) {
            for (int i = 0; i < 100; i++) {
                for (java.awt.Window w : java.awt.Window.getWindows())
                    if (w.isShowing() && w instanceof javax.swing.JDialog && "New Folder".equals(((javax.swing.JDialog) w).getTitle())) {
                        javax.swing.JOptionPane op = (javax.swing.JOptionPane) ((javax.swing.JDialog) w).getContentPane().getComponent(0);
                        javax.swing.SwingUtilities.invokeLater(() -> { op.setInputValue(name); op.setValue(javax.swing.JOptionPane.OK_OPTION); });
                        return;
                    }
                try { Thread.sleep(100); } catch (InterruptedException e) { return; }
            }
        }
    }
}
