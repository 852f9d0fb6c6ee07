package jet.cs.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * Path, date and list helpers of the resource dialogs.
 */
public class APIUtil {

    /** A library component file, or a path inside one ("x.lc/..."). */
    public static boolean isLCResource(String path) {
        if (path == null)
            return false;
        String p = path.toLowerCase();
        return p.endsWith(".lc") || p.indexOf(".lc/") >= 0;
    }

    /** See {@link CSUtil#isValidNodeName(String)}. */
    public static boolean isValidNodeName(String name) {
        return CSUtil.isValidNodeName(name);
    }

    /** {folder path, last name} of a resource path: "/a/b/c.cat" gives {"/a/b", "c.cat"}, "/x" gives {"/", "x"}. */
    public static String[] getPathAndName(String path) {
        String p = path;
        while (p.length() > 1 && p.endsWith("/"))
            p = p.substring(0, p.length() - 1);
        int slash = p.lastIndexOf('/');
        if (slash < 0)
            return new String[] {"/", p};
        return new String[] {slash == 0 ? "/" : p.substring(0, slash), p.substring(slash + 1)};
    }

    /** {year, month 1..12, day} of the date in the local calendar. */
    public static int[] getYearMonthDate(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return new int[] {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Parses a long; null or not a number gives 0. */
    public static long parseLong(String s) {
        return CSUtil.parseLong(s, 0L);
    }

    /**
     * Orders items by their keys (keys.get(i) belongs to items.get(i)), case ignored.
     *
     * @return a new vector of the items in key order (reversed when ascending is false)
     */
    public static Vector sortAsCol(Vector items, Vector<String> keys, boolean ascending) {
        Integer[] idx = new Integer[keys.size()];
        for (int i = 0; i < idx.length; i++)
            idx[i] = Integer.valueOf(i);
        java.util.Arrays.sort(idx, (a, b) -> {
            int c = keys.get(a).compareToIgnoreCase(keys.get(b));
            return ascending ? c : -c;
        });
        Vector r = new Vector();
        for (int i = 0; i < idx.length; i++)
            r.addElement(items.elementAt(idx[i].intValue()));
        return r;
    }

    /**
     * Checks a digital ID file (PKCS#12) against its password: null when the file opens with it,
     * otherwise what is wrong (no file given, or the keystore's own message).
     */
    public static String checkDigitalIDFileAndPassword(java.io.InputStream in, String password) {
        if (in == null)
            return "No digital ID file.";
        try {
            java.security.KeyStore.getInstance("PKCS12").load(in, password == null ? new char[0] : password.toCharArray());
            return null;
        } catch (Exception e) {
            return e.getMessage() == null ? e.toString() : e.getMessage();
        } finally {
            try {
                in.close();
            } catch (java.io.IOException e) {
            }
        }
    }
}
