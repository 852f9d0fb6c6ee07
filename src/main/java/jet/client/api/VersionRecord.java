package jet.client.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * One version of a report, catalog or result on the report server. The server sends it as a query
 * line with the keys id, number, created (milliseconds), param, result, expmethod, exptime,
 * formats (comma list of rst, html, pdf, text, excel, ps, rtf, xml), sheets and sheetnames (comma
 * lists) and, per sheet, {@code formats.<sheet>}.
 */
public class VersionRecord {
    private final Hashtable data;

    /** Wraps one record the server sent. */
    public VersionRecord(Hashtable data) {
        this.data = data == null ? new Hashtable() : data;
    }

    private String get(String k) {
        Object v = data.get(k);
        return v == null ? null : v.toString();
    }

    private static Vector list(String s) {
        Vector v = new Vector();
        if (s != null)
            for (StringTokenizer st = new StringTokenizer(s, ","); st.hasMoreTokens();)
                v.addElement(st.nextToken().trim());
        return v;
    }

    public String getVersionID() {
        return get("id");
    }

    public String getVersionNumber() {
        return get("number");
    }

    public Date getCreatedTime() {
        return new Date(APIUtil.parseLong(get("created")));
    }

    /** Creation time as "yyyy-MM-dd HH:mm:ss". */
    public String getCreatedTimeDisplayString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getCreatedTime());
    }

    /** The parameter file of the run, or null when it had no parameters. */
    public String getParamFilename() {
        String p = get("param");
        return p == null || p.length() == 0 ? null : p;
    }

    public String getResultFilename() {
        return get("result");
    }

    public String getExpireationMethod() {
        String m = get("expmethod");
        return m == null ? "" : m;
    }

    /** Expiry time in milliseconds as text, "" for none. */
    public String getExpiredTime() {
        String t = get("exptime");
        return t == null ? "" : t;
    }

    public Vector getSheetNames() {
        return list(get("sheets"));
    }

    public Vector getSheetDisplayNames() {
        return list(get("sheetnames"));
    }

    private boolean has(String fmt) {
        return list(get("formats")).contains(fmt);
    }

    private boolean has(String fmt, String sheet) {
        return list(get("formats." + sheet)).contains(fmt);
    }

    public boolean hasRst() { return has("rst"); }
    public boolean hasHTML() { return has("html"); }
    public boolean hasPDF() { return has("pdf"); }
    public boolean hasText() { return has("text"); }
    public boolean hasExcel() { return has("excel"); }
    public boolean hasPostScript() { return has("ps"); }
    public boolean hasRTF() { return has("rtf"); }
    public boolean hasXML() { return has("xml"); }
    public boolean hasHTML(String sheet) { return has("html", sheet); }
    public boolean hasPDF(String sheet) { return has("pdf", sheet); }
    public boolean hasText(String sheet) { return has("text", sheet); }
    public boolean hasExcel(String sheet) { return has("excel", sheet); }
    public boolean hasPostScript(String sheet) { return has("ps", sheet); }
    public boolean hasRTF(String sheet) { return has("rtf", sheet); }
    public boolean hasXML(String sheet) { return has("xml", sheet); }
}
