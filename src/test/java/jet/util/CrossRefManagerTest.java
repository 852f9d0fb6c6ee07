/*
 * Checks CrossRefManager, which stores references between named objects of a data set in files
 * under a folder, keyed by name, type code and data source. The tests add references, list them
 * both ways, rename, export, save, close and reopen the store, and delete it. They also drop a
 * report's references and refuse a type code outside the monitored list. Each test ends with exit
 * so the store's files are closed.
 */
package jet.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrossRefManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void referencesAreKeptRenamedExportedAndReopened() throws Exception {
        String dir = tmp.getRoot().getPath() + File.separator;
        // The last two arguments name the data sources and the type codes the store monitors.
        CrossRefManager m = new CrossRefManager("sales", dir, new Vector(Arrays.asList("Sales")),
                new Vector(Arrays.asList(0, 7, 8, 10)));
        m.addReference("Orders", 7, "Orders.Total", 0, "Sales");
        m.addReference("Profit", 8, "Orders.Total", 0, "Sales");
        // Adding the same reference a second time records nothing new, so Profit appears once
        // below.
        m.addReference("Profit", 8, "Orders.Total", 0, "Sales");
        m.addReference("Orders", 7, "pRegion", 10, "Sales");
        // Each entry prints as name[type].
        assertEquals("[Orders.Total[0], pRegion[10]]", m.getReferObjects("Orders", 7, "Sales").toString());
        assertEquals("[Orders[7], Profit[8]]", m.getReferredByObject("Orders.Total", 0, "Sales").toString());

        // After the rename the old name has no referrers and the new one has both.
        m.alterObjName("Orders.Total", 0, "Orders.Amount", "Sales");
        assertEquals(2, m.getReferredByObject("Orders.Amount", 0, "Sales").size());
        assertEquals(0, m.getReferredByObject("Orders.Total", 0, "Sales").size());

        // Saving before the export and before exit lets the store be reopened with its references.
        m.saveCatalog();
        File export = new File(dir, "refs.txt");
        m.exportReferences(export.getPath());
        // In the export, type 8 prints as Formula and type 0 as Field, with the data source first
        // and an arrow from referrer to referred.
        assertTrue(new String(Files.readAllBytes(export.toPath())).contains("Sales  Profit[Formula] => Orders.Amount[Field]"));
        m.exit();

        // The two-argument constructor opens the existing store, and the data sources come from
        // it, not from arguments.
        CrossRefManager reopened = new CrossRefManager("sales", dir);
        assertEquals("[Orders.Amount[0]]", reopened.getReferObjects("Profit", 8, "Sales").toString());
        assertEquals(Arrays.asList("Sales"), reopened.getDataSources());
        reopened.exit();

        CrossRefManager.deleteDatabase(reopened.getDataSetID());
        // Deleting by data set id removes the store file named "sales" plus the suffix.
        assertFalse(new File(dir, "sales" + CrossRefManager.DATABASE_SYMBOL_SUFFIX).exists());
    }

    @Test
    public void aReportNotOpenForEditingLosesItsReferences() throws Exception {
        CrossRefManager m = new CrossRefManager("sales", tmp.getRoot().getPath() + File.separator,
                new Vector(Arrays.asList("Sales")), new Vector(Arrays.asList(7, 11)));
        try {
            m.addReference("r1.cls", 11, "Orders", 7, "Sales");
            // Closes r1.cls with true, so that delReferResource then drops every reference r1.cls
            // made.
            m.closeReport("r1.cls", true);
            m.delReferResource("Sales", "r1.cls", 11);
            assertEquals(0, m.getReferObjects("r1.cls", 11, "Sales").size());
        } finally {
            m.exit();
        }
    }

    @Test(expected = CrossRefException.class)
    public void unmonitoredTypeIsRefused() throws Exception {
        CrossRefManager m = new CrossRefManager("hr", tmp.getRoot().getPath() + File.separator,
                new Vector(Arrays.asList("HR")), new Vector(Arrays.asList(0)));
        try {
            // Type 7 is not in the monitored list, which holds only 0, so the reference is
            // refused.
            m.addReference("Staff", 7, "Staff.Name", 0, "HR");
        } finally {
            m.exit();
        }
    }
}
