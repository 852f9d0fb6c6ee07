package jet.cs.ui.schedule;

import java.util.Hashtable;

/**
 * The options panel of one entry of a check list (a result format, the triggers): it reads its
 * settings from a task's properties and writes them back.
 */
public interface ISubItem {
    /** Writes the panel's settings into the task's properties. */
    void getValues(Hashtable ht);

    /** Shows the settings found in the task's properties. */
    void setValues(Hashtable ht);

    /** As {@link #getValues(Hashtable)}, for the non-bursting result when nonBursting is true. */
    void getValues(Hashtable ht, boolean nonBursting);

    /** As {@link #setValues(Hashtable)}, for the non-bursting result when nonBursting is true. */
    void setValues(Hashtable ht, boolean nonBursting);

    /** The panel is enabled while its entry is checked. */
    void setEnabled(boolean enabled);
}
