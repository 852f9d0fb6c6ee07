package jet.client.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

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
        cmd[4] = "target/classes";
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
}
