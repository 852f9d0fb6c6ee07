/*
 * Reads record-security text files into a store of rows and converts them into users, roles and
 * role filters. The header names the columns. With the defaults, fields split on tabs and | splits
 * users and their e-mails pairwise. In the test data, carl has neither role nor filter and comes
 * out as an admin, a row with only a role gives a role with no filters, and blank lines are
 * skipped.
 */
package jet.rcdsecurity;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSTextReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text to a new temporary file and returns its path for the reader.
     */
    private String write(String text) throws Exception {
        File f = tmp.newFile();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    @Test
    public void securityFileBecomesUsersRolesAndFilters() throws Exception {
        String file = write("User\tRole\tColumn\tOperator\tValue\tEmail\n"
                + "ann|bob\tsales\tRegion\t=\t'West'\ta@x|b@x\n"
                + "carl\t\t\t\t\tc@x\n"
                + "\tmanagers\t\t\t\t\n"
                + "\n"
                + "dora\t\tDept\t=\t\"10\"\td@x\n");
        RcdSecuStore store = RSTextReader.read(file);
        // Five data lines, minus the blank one, give four children.
        assertEquals(4, store.getChildren().size());

        JetRecordSecurity sec = store.convert();
        JetUserInfo bob = sec.getUser("BOB");
        assertEquals("b@x", bob.getEmail());
        assertEquals("sales", bob.getRoles().elementAt(0));
        assertEquals("( Region = 'West')", sec.getRoleFilters("sales").elementAt(0).toString());
        assertTrue(sec.getUser("carl").isAdmin());
        // The double quotes around 10 are stripped from the filter value.
        assertEquals("10", ((JetSecuFilterInfo) sec.getUser("dora").getSecuFilterInfos().elementAt(0)).getValue());
        assertEquals(0, sec.getRoleFilters("managers").size());
    }

    /**
     * The timeout fails the test if reading an unclosed quote never finishes.
     */
    @Test(timeout = 5000)
    public void aFieldWithAnUnclosedQuoteRunsToTheEndOfTheLine() throws Exception {
        RcdSecuStore store = RSTextReader.read(write("User\tRole\tEmail\n\"ann\tsales\ncarl\tsales\t\"\n"));
        SecuRowInfo row = (SecuRowInfo) store.getChildren().elementAt(0);
        // The unclosed quote swallows the tab, so the first row's user is annsales and it has no
        // role.
        assertEquals("annsales", row.getUser());
        assertNull(row.getRole());
        // A quote opened just before the line ends leaves an empty e-mail.
        assertEquals("", ((SecuRowInfo) store.getChildren().elementAt(1)).getEmail());
        store = RSTextReader.read(write("User\tRole\nann|\"bob\tsales\n"));
        // Here the quote after | does not swallow the tab, so bob still gets the role sales.
        assertEquals("sales", store.convert().getUser("bob").getRoles().elementAt(0));
    }

    @Test
    public void givenValueSeparatorSplitsUsers() throws Exception {
        String file = write("User;Role;WhereClause\n\"ann\";sales,admins;Region <> 'East'\n");
        // Fields split on ;, values on , and quotes are double quotes; the WhereClause column
        // becomes the role filter exactly as written.
        JetRecordSecurity sec = RSTextReader.read(file, ";", ",", "\"").convert();
        assertEquals(2, sec.getUser("ann").getRoles().size());
        assertEquals("Region <> 'East'", sec.getRoleFilters("admins").elementAt(0).toString());
    }
}
