package jet.export.mail;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for mail addresses.
 */
public class mailtools {
    private mailtools() {
    }

    /**
     * Splits a list of addresses separated by ',' or ';' into its non-blank addresses, each
     * trimmed.
     */
    public static Vector parseAddress(String addresses) {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(addresses, ",;");
        while (st.hasMoreTokens()) {
            String a = st.nextToken().trim();
            if (a.length() > 0)
                v.addElement(a);
        }
        return v;
    }
}
