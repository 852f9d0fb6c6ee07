package jet.cs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Small helpers shared by the client and the schedule dialogs: number and flag parsing, URL
 * escapes of resource paths, query strings and the file kinds of report resources.
 */
public class CSUtil {

    /** Line break characters, as delimiters for splitting a text into its lines. */
    public static final String LINE = "\r\n";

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

    /** Parses a long (surrounding blanks ignored); null, blank or not a number gives def. */
    public static long parseLong(String s, long def) {
        if (s == null)
            return def;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The name without its extension: "a.b.cls" gives "a.b"; a name without '.' stays as it is. */
    public static String removeExtName(String name) {
        if (name == null)
            return null;
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** "true" in any case is true; anything else (null too) is false. */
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

    /** The whole text of a file in the platform's charset, or null when it cannot be read. */
    public static String writeFileToString(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether a name is a Java class name (dotted identifiers), as a user task's class is given. */
    public static boolean isUserTask(String className) {
        StringTokenizer st = new StringTokenizer(className, ".", true);
        boolean expectName = true;
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            if (expectName) {
                if (!Character.isJavaIdentifierStart(t.charAt(0)))
                    return false;
                for (int i = 1; i < t.length(); i++)
                    if (!Character.isJavaIdentifierPart(t.charAt(i)))
                        return false;
            } else if (!t.equals("."))
                return false;
            expectName = !expectName;
        }
        return !expectName;
    }

    /** The ID of this machine's time zone. */
    public static String getDefaultTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** The entries of a table as Properties (keys and values as text). */
    public static Properties htToProp(Hashtable ht) {
        Properties p = new Properties();
        for (Enumeration e = ht.keys(); e.hasMoreElements();) {
            Object k = e.nextElement();
            p.put(String.valueOf(k), String.valueOf(ht.get(k)));
        }
        return p;
    }

    /**
     * Puts FTP targets (tables of jrs.ftp* fields) into task properties: field k of target i as
     * k + i, after "jrs.nonbursting$" for the non-bursting destination. Earlier targets' fields
     * are removed first.
     */
    public static Properties toProperties(Vector entries, Properties p, boolean nonBursting) {
        String prefix = nonBursting ? "jrs.nonbursting$" : "";
        for (Enumeration e = new Vector(p.keySet()).elements(); e.hasMoreElements();) {
            String k = String.valueOf(e.nextElement());
            if (k.startsWith(prefix + "jrs.ftp") && k.length() > prefix.length() + 7
                    && Character.isDigit(k.charAt(k.length() - 1)))
                p.remove(k);
        }
        for (int i = 0; i < entries.size(); i++) {
            Hashtable ht = (Hashtable) entries.elementAt(i);
            for (Enumeration e = ht.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                p.put(prefix + k + i, ht.get(k));
            }
        }
        return p;
    }
}
