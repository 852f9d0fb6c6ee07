/*
 * Tests file name templates: bracketed placeholders expand to the catalog and report base names,
 * the sheet name, the current year and a zero-padded counter. Each call creates the resulting
 * file, so the next call with the same template counts past it. Escaped brackets, replacement of
 * characters not allowed in names, and template validation are checked too.
 */
package jet.cs;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileNameFromTemplateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void expandsPlaceholdersAndNumbersAfterExistingFiles() throws Exception {
        String dir = tmp.getRoot().getPath();
        // The year is read at run time so the expected name matches whatever year the test runs
        // in.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String first = FileNameFromTemplate.getFileNameFromTemplate(dir, "[cat]_[cls]_[sheet]_[yyyy]_[zz].pdf",
                "/SubFolder/Demo.cat", "/SubFolder/Orders.cls", "Sheet1");
        assertEquals("Demo_Orders_Sheet1_" + year + "_01.pdf", first);
        // The call itself creates the file, which is why the second call gives counter 02.
        assertTrue(new File(dir, first).exists());
        assertEquals("Demo_Orders_Sheet1_" + year + "_02.pdf", FileNameFromTemplate.getFileNameFromTemplate(dir,
                "[cat]_[cls]_[sheet]_[yyyy]_[zz].pdf", "/SubFolder/Demo.cat", "/SubFolder/Orders.cls", "Sheet1"));
        // Only the base name of the report path is used, with folder and extension dropped; spaces
        // and parentheses pass through unchanged.
        assertEquals("Orders (copy)_01.pdf", FileNameFromTemplate.getFileNameFromTemplate(dir, "[cls]_[zz].pdf", null,
                "/SubFolder/Orders (copy).cls", null));
        assertEquals("Orders (copy)_02.pdf", FileNameFromTemplate.getFileNameFromTemplate(dir, "[cls]_[zz].pdf", null,
                "/SubFolder/Orders (copy).cls", null));
    }

    @Test
    public void aNumberWiderThanItsPlaceholderIsCountedPast() throws Exception {
        String dir = tmp.getRoot().getPath();
        // With r99 taken, the two-digit counter has no higher value left, so the name widens to
        // three digits: 100, then 101.
        tmp.newFile("r99.txt");
        assertEquals("r100.txt", FileNameFromTemplate.getFileNameFromTemplate(dir, "r[zz].txt", null, null, null));
        assertEquals("r101.txt", FileNameFromTemplate.getFileNameFromTemplate(dir, "r[zz].txt", null, null, null));
    }

    @Test
    public void escapedBracketsStayAndBadCharactersBecomeDots() {
        // A $ before a bracket keeps the bracketed text literal, and the * becomes a dot.
        assertEquals("a[name].b", FileNameFromTemplate.getPathNameFromTemplate("a$[name]*b", null, null, null));
        assertEquals("O'Neil $1", FileNameFromTemplate.getPathNameFromTemplate("[sheet]", null, null, "O'Neil $1"));
        // Here the run of two question marks yields a single dot.
        assertEquals("x.y.pdf", FileNameFromTemplate.getFileNameFromTemplate("", "x??y.pdf", null, null, null));
        assertTrue(FileNameFromTemplate.checkFileNameWithTemplate("r_[yyyy]_[zzz]"));
        // An unknown placeholder name makes the template invalid.
        assertFalse(FileNameFromTemplate.checkFileNameWithTemplate("r_[nope]"));
    }
}
