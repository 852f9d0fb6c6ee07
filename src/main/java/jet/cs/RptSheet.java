package jet.cs;

import java.util.Hashtable;

/**
 * One sheet (report tab) of a report: its name, the name shown for it, and whether it is a burst
 * sheet. The server sends it as a query line with the keys name, display and burst.
 */
public class RptSheet {
    private final Hashtable data;

    public RptSheet(Hashtable data) {
        this.data = data == null ? new Hashtable() : data;
    }

    public String getName() {
        Object v = data.get("name");
        return v == null ? "" : v.toString();
    }

    /** The display name, the name when none is given. */
    public String getDisplayName() {
        Object v = data.get("display");
        return v == null ? getName() : v.toString();
    }

    public boolean isBurstSheet() {
        Object v = data.get("burst");
        return CSUtil.getBoolean(v == null ? null : v.toString(), false);
    }
}
