/*
 * Checks that TriggerEditorPanel keeps only value triggers on the report's parameters when loading
 * "jrs.value_trigger$<n>$" keys. It writes them back renumbered from 0, with their nested task
 * keys.
 */
package jet.cs.ui.schedule.trigger;

import static org.junit.Assert.*;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

public class TriggerEditorPanelTest {
    @Test
    public void triggersOfKnownParametersShowAgain() {
        Hashtable in = new Hashtable();
        in.put("jrs.value_trigger$0$name", "LATE");
        in.put("jrs.value_trigger$0$value", "true");
        in.put("jrs.value_trigger$0$task$jrs.report", "/Demo/late.cls");
        in.put("jrs.value_trigger$1$name", "GONE");
        in.put("jrs.value_trigger$1$value", "false");
        in.put("jrs.value_trigger$2$name", "EMPTY");
        in.put("jrs.value_trigger$2$value", "false");
        TriggerEditorPanel p = new TriggerEditorPanel(null, null, new Hashtable());
        Vector names = new Vector();
        names.add("LATE");
        names.add("EMPTY");
        // Names are set before setValues, which filters against them: of 0 LATE, 1 GONE and 2
        // EMPTY, GONE is dropped and EMPTY becomes trigger 1.
        p.setParameterNames(names);
        p.setValues(in);
        Hashtable out = new Hashtable();
        // An old trigger key already in the target must be gone after getValues, since the whole
        // table is compared.
        out.put("jrs.value_trigger$5$name", "old");
        p.getValues(out);
        Hashtable want = new Hashtable();
        want.put("jrs.value_trigger$0$name", "LATE");
        want.put("jrs.value_trigger$0$value", "true");
        want.put("jrs.value_trigger$0$task$jrs.report", "/Demo/late.cls");
        want.put("jrs.value_trigger$1$name", "EMPTY");
        want.put("jrs.value_trigger$1$value", "false");
        assertEquals(want, out); // GONE is not a parameter of the report
    }
}
