package jet.client.api.misc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.TimeoutException;
import jet.cs.CSUtil;
import jet.swingviewer.JReportSwingRunner;

/**
 * The result window of the client: a result read from a local file, or one the server made
 * (whose address is kept with {@link #setResult}).
 * <p>
 * The static members export a result the server made to local files, in three steps:
 * {@link #getExportList getExportList} has the server export the result shown from a viewer URL
 * (one that fetches a result, see JRClient.makeViewTempResultURL) into each format whose file
 * name is given, {@link #download} fetches the exported files to those names and
 * {@link #removeExportList} has the server delete them. The file names are positional
 * arguments: the viewer URL, then a name for each format (null for formats not wanted): rst,
 * HTML, PDF, text, an unused slot, PostScript, RTF and XML; the 64-argument form takes ten
 * names of which the seventh is the Excel one. Then come the options of the formats: for text,
 * whether values are separated as columns, whether lookups are included and the delimiter.
 */
public class JReportClientRunner extends JReportSwingRunner {
    private final boolean localResult;
    private String result;

    /**
     * @param standalone unused by this window (it never ends the program itself)
     * @param localResult true when the result is a local file
     */
    public JReportClientRunner(boolean standalone, boolean localResult) {
        this.localResult = localResult;
    }

    /** The server address of the result shown. */
    public void setResult(String url) {
        result = url;
    }

    public String getResult() {
        return result;
    }

    public boolean isLocalResult() {
        return localResult;
    }

    /** The format of each file name argument, in order; null where no format is known. */
    private static final String[] FORMATS = {"rst", "html", "pdf", "text", null, "ps", "rtf", "xml"};
    private static final String[] XLS_FORMATS = {"rst", "html", "pdf", "text", null, "xls", null, null, null};

    /** The export of a shown server result: 31 arguments (see the class comment). */
    public static Vector getExportList(
            String viewerUrl, String rstPath, String htmlPath, String pdfPath, String textPath, String
            path5, String psPath, String rtfPath, String xmlPath, boolean separateAsColumn, boolean
            includeLookup, String delimiter, boolean o12, boolean o13, boolean o14, boolean o15, boolean
            o16, boolean o17, int o18, boolean o19, boolean o20, boolean o21, int o22, int o23, boolean o24,
            boolean o25, boolean o26, boolean o27, boolean o28, boolean o29, boolean o30) throws IOException, JRResponseException, TimeoutException {
        return export(viewerUrl, FORMATS, new String[] {rstPath, htmlPath, pdfPath, textPath, path5, psPath, rtfPath, xmlPath}, delimiter);
    }

    /** The export of a shown server result: 36 arguments (see the class comment). */
    public static Vector getExportList(
            String viewerUrl, String rstPath, String htmlPath, String pdfPath, String textPath, String
            path5, String psPath, String rtfPath, String xmlPath, boolean separateAsColumn, boolean
            includeLookup, String delimiter, boolean o12, boolean o13, boolean o14, boolean o15, boolean
            o16, boolean o17, int o18, boolean o19, boolean o20, boolean o21, int o22, int o23, boolean o24,
            boolean o25, boolean o26, boolean o27, int o28, boolean o29, boolean o30, boolean o31, boolean
            o32, boolean o33, boolean o34, int o35) throws IOException, JRResponseException, TimeoutException {
        return export(viewerUrl, FORMATS, new String[] {rstPath, htmlPath, pdfPath, textPath, path5, psPath, rtfPath, xmlPath}, delimiter);
    }

    /** The export of a shown server result: 41 arguments (see the class comment). */
    public static Vector getExportList(
            String viewerUrl, String rstPath, String htmlPath, String pdfPath, String textPath, String
            path5, String psPath, String rtfPath, String xmlPath, boolean separateAsColumn, boolean
            includeLookup, String delimiter, boolean o12, boolean o13, boolean o14, boolean o15, boolean
            o16, boolean o17, int o18, boolean o19, boolean o20, boolean o21, int o22, int o23, boolean o24,
            boolean o25, boolean o26, boolean o27, int o28, boolean o29, boolean o30, boolean o31, boolean
            o32, boolean o33, boolean o34, int o35, String o36, boolean o37, boolean o38, boolean o39, int
            o40) throws IOException, JRResponseException, TimeoutException {
        return export(viewerUrl, FORMATS, new String[] {rstPath, htmlPath, pdfPath, textPath, path5, psPath, rtfPath, xmlPath}, delimiter);
    }

    /** The export of a shown server result: 46 arguments (see the class comment). */
    public static Vector getExportList(
            String viewerUrl, String rstPath, String htmlPath, String pdfPath, String textPath, String
            path5, String psPath, String rtfPath, String xmlPath, boolean separateAsColumn, boolean
            includeLookup, String delimiter, boolean o12, boolean o13, boolean o14, boolean o15, boolean
            o16, boolean o17, int o18, boolean o19, boolean o20, boolean o21, int o22, int o23, boolean o24,
            boolean o25, boolean o26, boolean o27, int o28, boolean o29, boolean o30, boolean o31, boolean
            o32, boolean o33, boolean o34, int o35, String o36, boolean o37, boolean o38, boolean o39, int
            o40, boolean o41, int o42, boolean o43, boolean o44, boolean o45) throws IOException, JRResponseException, TimeoutException {
        return export(viewerUrl, FORMATS, new String[] {rstPath, htmlPath, pdfPath, textPath, path5, psPath, rtfPath, xmlPath}, delimiter);
    }

    /** The export of a shown server result: 47 arguments (see the class comment). */
    public static Vector getExportList(
            String viewerUrl, String rstPath, String htmlPath, String pdfPath, String textPath, String
            path5, String psPath, String rtfPath, String xmlPath, boolean separateAsColumn, boolean
            includeLookup, String delimiter, boolean o12, boolean o13, boolean o14, boolean o15, boolean
            o16, boolean o17, int o18, boolean o19, boolean o20, boolean o21, int o22, int o23, boolean o24,
            boolean o25, boolean o26, boolean o27, int o28, boolean o29, boolean o30, boolean o31, boolean
            o32, boolean o33, boolean o34, int o35, String o36, boolean o37, boolean o38, boolean o39, int
            o40, boolean o41, int o42, boolean o43, boolean o44, boolean o45, String o46) throws IOException, JRResponseException, TimeoutException {
        return export(viewerUrl, FORMATS, new String[] {rstPath, htmlPath, pdfPath, textPath, path5, psPath, rtfPath, xmlPath}, delimiter);
    }

    /** The export of a shown server result: 48 arguments (see the class comment). */
    public static Vector getExportList(
            String viewerUrl, String rstPath, String htmlPath, String pdfPath, String textPath, String
            path5, String psPath, String rtfPath, String xmlPath, boolean separateAsColumn, boolean
            includeLookup, String delimiter, boolean o12, boolean o13, boolean o14, boolean o15, boolean
            o16, boolean o17, int o18, boolean o19, boolean o20, boolean o21, int o22, int o23, boolean o24,
            boolean o25, boolean o26, boolean o27, int o28, boolean o29, boolean o30, boolean o31, boolean
            o32, boolean o33, boolean o34, int o35, String o36, boolean o37, boolean o38, boolean o39, int
            o40, boolean o41, int o42, boolean o43, boolean o44, boolean o45, String o46, int o47) throws IOException, JRResponseException, TimeoutException {
        return export(viewerUrl, FORMATS, new String[] {rstPath, htmlPath, pdfPath, textPath, path5, psPath, rtfPath, xmlPath}, delimiter);
    }

    /** The export of a shown server result: 64 arguments (see the class comment). */
    public static Vector getExportList(
            String viewerUrl, String rstPath, String htmlPath, String pdfPath, String textPath, String
            path5, String xlsPath, String path7, String path8, String path9, boolean separateAsColumn,
            boolean includeLookup, String delimiter, boolean o13, boolean o14, boolean o15, boolean o16,
            boolean o17, boolean o18, int o19, boolean o20, boolean o21, boolean o22, int o23, int o24,
            boolean o25, boolean o26, boolean o27, boolean o28, int o29, boolean o30, boolean o31, boolean
            o32, boolean o33, boolean o34, boolean o35, int o36, String o37, boolean o38, boolean o39,
            boolean o40, int o41, boolean o42, int o43, boolean o44, boolean o45, boolean o46, String o47,
            boolean o48, boolean o49, boolean o50, String o51, int o52, int o53, boolean o54, boolean o55,
            int o56, String o57, String o58, String o59, String o60, String o61, int o62, boolean o63) throws IOException, JRResponseException, TimeoutException {
        return export(viewerUrl, XLS_FORMATS, new String[] {rstPath, htmlPath, pdfPath, textPath, path5, xlsPath, path7, path8, path9}, delimiter);
    }

    /**
     * Has the server export the result of the viewer URL into each format whose file name is
     * given. Each element of the list is {server URL, export name on the server, local file name}.
     */
    private static Vector export(String viewerUrl, String[] formats, String[] paths, String delimiter)
            throws IOException, JRResponseException, TimeoutException {
        int q = viewerUrl.indexOf('?');
        Hashtable query = q < 0 ? new Hashtable() : CSUtil.parseQuery(viewerUrl.substring(q + 1));
        if (query.get("jrs.path") == null)
            throw new IOException("Not a result on the server: " + viewerUrl);
        String server = viewerUrl.substring(0, q);
        Vector list = new Vector();
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == null)
                continue;
            if (formats[i] == null)
                throw new IOException("No format for the file name " + paths[i]);
            Hashtable args = new Hashtable();
            args.put("jrs.path", query.get("jrs.path"));
            args.put("jrs.format", formats[i]);
            if (delimiter != null && delimiter.length() > 0)
                args.put("jrs.delimiter", delimiter);
            String name = new String(JRClient.send(server, "jrs.export_result", args), StandardCharsets.UTF_8).trim();
            list.addElement(new String[] {server, name, paths[i]});
        }
        return list;
    }

    /** Fetches each exported file of the list to its local file name. */
    public static void download(Vector exportList) throws IOException, JRResponseException, TimeoutException {
        for (int i = 0; i < exportList.size(); i++) {
            String[] e = (String[]) exportList.elementAt(i);
            Hashtable args = new Hashtable();
            args.put("jrs.path", e[1]);
            byte[] b = JRClient.send(e[0], "jrs.get_export", args);
            File f = new File(e[2]).getAbsoluteFile();
            f.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(b);
            }
        }
    }

    /** Has the server delete each exported file of the list. */
    public static void removeExportList(Vector exportList) throws IOException, JRResponseException, TimeoutException {
        for (int i = 0; i < exportList.size(); i++) {
            String[] e = (String[]) exportList.elementAt(i);
            Hashtable args = new Hashtable();
            args.put("jrs.path", e[1]);
            JRClient.send(e[0], "jrs.delete_export", args);
        }
    }
}
