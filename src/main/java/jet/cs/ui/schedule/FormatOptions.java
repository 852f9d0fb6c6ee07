package jet.cs.ui.schedule;

import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * The options panel of a result format that has no options of its own beyond being checked: it
 * shows nothing and reads or writes no task property (the check list writes the format's own
 * jrs.* flag).
 */
public class FormatOptions extends JPanel implements ISubItem {
    public void getValues(Hashtable ht) {
    }

    public void setValues(Hashtable ht) {
    }

    public void getValues(Hashtable ht, boolean nonBursting) {
    }

    public void setValues(Hashtable ht, boolean nonBursting) {
    }
}
