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

    private int run(StringBuilder out, String... args) throws Exception {
        String[] cmd = new String[args.length + 5];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-Dreporthome=" + home;
        cmd[2] = "-cp";
        cmd[3] = "target/classes";
        cmd[4] = "jet.client.ui.JRViewer";
        System.arraycopy(args, 0, cmd, 5, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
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
}
