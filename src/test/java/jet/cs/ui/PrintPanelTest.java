/*
 * Checks that PrintPanel loads printing keys from a Properties and writes them back through
 * updateHT. The printer flag, the chosen printer and print_usejdk "1" come back unchanged, while a
 * saved "2" built with "1.3" as the third argument comes back as "0".
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class PrintPanelTest {
    /**
     * Printer names offered to the panel; the saved "P2" is the second of them.
     */
    private static Vector printers() {
        Vector v = new Vector();
        v.add("P1");
        v.add("P2");
        return v;
    }

    @Test
    public void savedPrinterShowsAgain() throws Exception {
        Properties in = new Properties();
        in.put("jrs.to_printer", "true");
        in.put("jrs.printer", "P2");
        in.put("jrs.print_usejdk", "1");
        Properties out = new Properties();
        // The target starts empty, so every asserted key was written by updateHT from what the
        // constructor loaded.
        new PrintPanel(in, printers(), "17", new Hashtable(), new String[] { "A4", "Letter" }).updateHT(out, false);
        assertEquals("true", out.get("jrs.to_printer"));
        assertEquals("P2", out.get("jrs.printer"));
        assertEquals("1", out.get("jrs.print_usejdk"));
    }

    @Test
    public void advancedSettingsOnAnOldServerLoadWithoutTheMissingEntry() throws Exception {
        Properties in = new Properties();
        in.put("jrs.to_printer", "true");
        in.put("jrs.print_usejdk", "2");
        Properties out = new Properties();
        new PrintPanel(in, printers(), "1.3", new Hashtable(), new String[] { "A4" }).updateHT(out, false);
        assertEquals("0", out.get("jrs.print_usejdk"));
    }
}
