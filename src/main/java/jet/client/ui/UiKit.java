/*
 * Keeps the client's option key names, one shared Properties table of option values, and the
 * colours and cursors the windows share. loadOptions replaces the table with the contents of
 * client.properties in the report home's bin folder, and saveOptions writes the table back to that
 * file. getUrlEncoding reads one option and falls back to a default. Because options is a public
 * static field, every caller reads whichever table loadOptions installed last.
 */
package jet.client.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import jet.ReportEnv;

/**
 * The client's saved options (file {@code <report home>/bin/client.properties}) with their key
 * names, and the colours and cursors its windows share.
 */
public class UiKit {
    /**
     * Key names in the options table. The values stored under them are read and written by other
     * code.
     */
    public static final String OPT_PROP_SERVER_NAME = "server.name";
    public static final String OPT_PROP_SERVER_PORT = "server.port";
    public static final String OPT_PROP_SERVER_SERVLETPATH = "server.servletpath";
    public static final String OPT_PROP_SERVER_PATH = "server.path";
    public static final String OPT_PROP_SOCKET_SSL = "socket.ssl";
    public static final String OPT_PROP_USE_TIMEOUT = "socket.usetimeout";
    public static final String OPT_PROP_SOCKET_TIMEOUT = "socket.timeout";
    public static final String OPT_PROP_AUTOREFRESH = "autorefresh";
    public static final String OPT_PROP_AUTOREFRESH_INTERVAL = "autorefresh.interval";
    public static final String OPT_PROP_USE_PROXY = "proxy.use";
    public static final String OPT_PROP_PROXY_HOST = "proxy.host";
    public static final String OPT_PROP_PROXY_PORT = "proxy.port";
    public static final String OPT_PROP_URLENCODING = "url.encoding";
    public static final String OPT_PROP_EXPORT_LOCAL = "export.local";
    public static final String OPT_PROP_VIEW_ON_SERVER = "view.onserver";
    public static final String OPT_PROP_OPEN_HTML_IN_LOCAL = "html.openlocal";
    public static final String OPT_PROP_HTML_FILE = "app.html";
    public static final String OPT_PROP_HTML_INIT_FOLDER = "app.html.folder";
    public static final String OPT_PROP_PDF_FILE = "app.pdf";
    public static final String OPT_PROP_PDF_INIT_FOLDER = "app.pdf.folder";
    public static final String OPT_PROP_TEXT_FILE = "app.text";
    public static final String OPT_PROP_TEXT_INIT_FOLDER = "app.text.folder";
    public static final String OPT_PROP_EXCEL_FILE = "app.excel";
    public static final String OPT_PROP_EXCEL_INIT_FOLDER = "app.excel.folder";
    public static final String OPT_PROP_PS_FILE = "app.ps";
    public static final String OPT_PROP_PS_INIT_FOLDER = "app.ps.folder";
    public static final String OPT_PROP_RTF_FILE = "app.rtf";
    public static final String OPT_PROP_RTF_INIT_FOLDER = "app.rtf.folder";
    public static final String OPT_PROP_XML_FILE = "app.xml";
    public static final String OPT_PROP_XML_INIT_FOLDER = "app.xml.folder";

    /** The options in use; {@link #loadOptions} fills it, {@link #saveOptions} writes it. */
    public static Properties options = new Properties();

    public static final Color BACKGROUND = new Color(0xD4D0C8);
    public static final Color BRIGHT_BACKGROUND = new Color(0xECEAE4);
    public static final Color DARK_BACKGROUND = new Color(0x808080);
    public static final Color FOREGROUND = Color.black;
    public static final Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    public static final Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

    /** The options file. */
    public static File getOptionsFile() {
        // The folder name is joined to ReportEnv.homePath with no separator added, so homePath
        // must end with one. For example, "/opt/jr/" gives "/opt/jr/bin/client.properties".
        return new File(ReportEnv.homePath + "bin", "client.properties");
    }

    /** Reads the saved options; without a file the options are left empty. */
    public static void loadOptions() {
        // Reads into a new table and installs it only at the end. Options held before the call are
        // always replaced, even when the file is missing or reading fails part way through.
        Properties p = new Properties();
        File f = getOptionsFile();
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                guitools.toolkit.JDebug.WARNING(e);
            }
        }
        options = p;
    }

    /** Writes the options to the file, making its folder when missing. */
    public static void saveOptions() {
        File f = getOptionsFile();
        // If the folders cannot be made, opening the stream fails, and that IOException is logged
        // below.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // Properties.store writes the comment line and a timestamp line before the entries.
            options.store(out, "client options");
        } catch (IOException e) {
            guitools.toolkit.JDebug.WARNING(e);
        }
    }

    /** The character set URL paths are read in (option url.encoding, UTF-8 by default). */
    public static String getUrlEncoding() {
        String enc = options.getProperty(OPT_PROP_URLENCODING);
        // A missing, empty or blank value gives "UTF-8". Any other value is trimmed, so "
        // ISO-8859-1 " becomes "ISO-8859-1".
        return enc == null || enc.trim().length() == 0 ? "UTF-8" : enc.trim();
    }
}
