/*
 * Starts ChusRptDlg's main in a separate JVM with an empty report home, and expects exit code 1
 * with no usage text in the merged output.
 */
package jet.client.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Job 10: the report chooser's own start stays behind the licence check. */
public class ChusRptDlgTest {
    @Test
    public void mainExitsOneWithoutLicence() throws Exception {
        File home = Files.createTempDirectory("reporthome").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dreporthome=" + home,
                "-cp", "target/classes", "jet.client.ui.ChusRptDlg", "-host:localhost", "-port:8888")
                .redirectErrorStream(true).start();
        // All output is read before waitFor, so a full output pipe cannot block the child process.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 1, p.waitFor());
        assertFalse(out, out.contains("Usage"));
    }
}
