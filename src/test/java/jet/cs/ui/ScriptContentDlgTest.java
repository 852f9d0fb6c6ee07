/*
 * Checks ScriptContentDlg, which shows a task script from a file for editing. On import the file's
 * text is shown with line ends normalized and blank lines dropped, and Submit writes the edited
 * text back to the same file.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScriptContentDlgTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void importShowsTheScriptAndSubmitWritesTheEditBack() throws Exception {
        File f = tmp.newFile("tasks.txt");
        Files.write(f.toPath(), "jrs.report=/a.cls\r\n\r\njrs.catalog=/a.cat\r\n".getBytes());
        JDialog dlg = new JDialog();
        ScriptContentDlg p = new ScriptContentDlg(dlg, null, f, true);
        // The CRLF input "jrs.report=/a.cls\r\n\r\njrs.catalog=/a.cat\r\n" shows as two lines
        // ending in LF, with the empty line gone.
        assertEquals("jrs.report=/a.cls\njrs.catalog=/a.cat\n", p.textArea.getText());
        p.textArea.append("jrs.user=admin\n");
        p.submitButton.doClick();
        assertTrue(p.getIsImport());
        assertTrue(new String(Files.readAllBytes(f.toPath())).contains("jrs.user=admin"));
    }

    @Test
    public void unreadableFileOrNoContentShowsAnEmptyArea() {
        // A missing file and a null file both leave the area empty rather than failing.
        assertEquals("", new ScriptContentDlg(new JDialog(), null, new File(tmp.getRoot(), "none.txt"), true).textArea.getText());
        assertEquals("", new ScriptContentDlg(new JDialog(), null, null, false).textArea.getText());
    }
}
