package jet.client.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * URL helpers of the client API: report URLs and server answers.
 */
public class APIUtil {

    /** Joins a base URL and a path with exactly one '/' between them. */
    public static String addURLPath(String base, String path) {
        if (path == null || path.length() == 0)
            return base;
        if (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * The URL of a report: the server URL, then the catalog path (when given), then the report.
     * For example ("http://h:8888/jrserver", "/demo/demo.cat", "orders.cls") gives
     * "http://h:8888/jrserver/demo/demo.cat/orders.cls".
     */
    public static String makeReportURL(String serverUrl, String catalog, String report) {
        return addURLPath(addURLPath(serverUrl, catalog), report);
    }

    /** Splits a report URL into {the URL of what holds the report, the report name}. */
    public static String[] parseReportURL(String reportUrl) {
        String u = reportUrl;
        int q = u.indexOf('?');
        if (q >= 0)
            u = u.substring(0, q);
        while (u.endsWith("/"))
            u = u.substring(0, u.length() - 1);
        int slash = u.lastIndexOf('/');
        return new String[] {u.substring(0, slash), u.substring(slash + 1)};
    }

    /** Parses a long; null or not a number gives 0. */
    public static long parseLong(String s) {
        return jet.cs.CSUtil.parseLong(s, 0L);
    }

    /**
     * Throws when the server did not answer 200; the message is the text the server sent with its
     * status.
     */
    public static void checkResponseOK(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            InputStream err = conn.getErrorStream();
            String msg = err == null ? conn.getResponseMessage() : new String(err.readAllBytes(), "UTF-8").trim();
            throw new IOException(msg == null || msg.length() == 0 ? "HTTP " + code : msg);
        }
    }
}
