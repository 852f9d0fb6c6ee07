/*
 * Loads saved fax settings into a FaxPanel and writes them back with updateHT into an empty table.
 * Every saved key must come back with the same value; any extra keys the panel adds are not
 * checked.
 */
package jet.cs.ui;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

public class FaxPanelTest {
    @Test
    public void savedFaxSettingsShowAgain() {
        Hashtable in = new Hashtable();
        in.put("jrs.to_fax", "true");
        in.put("jrs.to_fax_to_fax_number", "555-0100");
        in.put("jrs.to_fax_quality", "jrs.to_fax_quality_fast");
        in.put("jrs.to_fax_is_inclue_cover", "true");
        in.put("jrs.to_fax_to", "Ann");
        in.put("jrs.to_fax_urgent", "true");
        Hashtable out = new Hashtable();
        new FaxPanel(null, in).updateHT(out, false);
        for (Object k : in.keySet())
            assertEquals(k.toString(), in.get(k), out.get(k));
    }
}
