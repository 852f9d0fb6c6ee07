package jet.cs;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Small helpers shared by the client and the schedule dialogs: number and flag parsing, URL
 * escapes of resource paths, query strings and the file kinds of report resources.
 */
public class CSUtil {

    /** Parses an int; null, blank or not a number gives 0. */
    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /** Parses an int (surrounding blanks ignored); null, blank or not a number gives def. */
    public static int parseInt(String s, int def) {
        if (s == null)
            return def;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** True for "true" in any case; anything else (null too) gives false. */
    public static boolean getBoolean(String s) {
        return getBoolean(s, false);
    }

    /** "true"/"false" in any case; anything else (null too) gives def. */
    public static boolean getBoolean(String s, boolean def) {
        if (s == null)
            return def;
        s = s.trim();
        if (s.equalsIgnoreCase("true"))
            return true;
        if (s.equalsIgnoreCase("false"))
            return false;
        return def;
    }

    private static final String SAFE = "/-_.~!*'()";

    /**
     * Escapes a path for use in a URL: every character other than letters, digits and
     * {@code /-_.~!*'()} becomes %XX of its UTF-8 bytes.
     */
    public static String replWithEsc(String s) {
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            int c = b[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || (c < 128 && SAFE.indexOf(c) >= 0))
                sb.append((char) c);
            else
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
        }
        return sb.toString();
    }

    /**
     * Undoes {@link #replWithEsc}: each %XX becomes its byte and the bytes are read as UTF-8. A '%'
     * not followed by two hex digits stays as it is.
     */
    public static String convertEscapes(String s) {
        if (s == null || s.indexOf('%') < 0)
            return s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else
                out.write(b[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Escapes the path only when it holds a character a URL cannot carry as it is. */
    public static String escapeURLPathWhenNeed(String s) {
        if (s == null)
            return null;
        String unescaped = convertEscapes(s);
        return unescaped.equals(s) ? replWithEsc(s) : s;
    }

    /** Builds "k1=v1&amp;k2=v2" (form-encoded, no leading '?') from the table. */
    public static String makeNoHeadQuery(Hashtable params) {
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = params.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            Object v = params.get(k);
            if (sb.length() > 0)
                sb.append('&');
            sb.append(URLEncoder.encode(String.valueOf(k), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(String.valueOf(v), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    /** Reads "k1=v1&amp;k2=v2" (a leading '?' allowed) into a table; null gives an empty one. */
    public static Hashtable parseQuery(String query) {
        Hashtable ht = new Hashtable();
        if (query == null)
            return ht;
        if (query.startsWith("?"))
            query = query.substring(1);
        StringTokenizer st = new StringTokenizer(query, "&");
        while (st.hasMoreTokens()) {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            ht.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return ht;
    }

    private static boolean endsWith(String name, String ext) {
        return name != null && name.toLowerCase().endsWith(ext);
    }

    /** A catalog file (.cat). */
    public static boolean isCatalogFile(String name) {
        return endsWith(name, ".cat");
    }

    /** A page report file (.cls). */
    public static boolean isOrdinaryReportFile(String name) {
        return endsWith(name, ".cls");
    }

    /** A library component file (.lc). */
    public static boolean isLCFile(String name) {
        return endsWith(name, ".lc");
    }

    /** Any report file: a page report or a library component. */
    public static boolean isReportFile(String name) {
        return isOrdinaryReportFile(name) || isLCFile(name);
    }

    /**
     * A resource name is valid when it is not blank and holds only letters, digits, blanks and
     * {@code _ - . ( )}.
     */
    public static boolean isValidNodeName(String name) {
        if (name == null || name.trim().length() == 0)
            return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && " _-.()".indexOf(c) < 0)
                return false;
        }
        return true;
    }
}
