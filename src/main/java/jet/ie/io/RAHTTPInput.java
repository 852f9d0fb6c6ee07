package jet.ie.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.util.RandomInputable;

/**
 * A result fetched from a server URL (with the client's login and proxy), kept in a temporary
 * file so that it can be read at any position.
 */
public class RAHTTPInput {
    private final URL url;
    private final Hashtable headers;
    private final int timeout;
    private FileRandomInput input = null;

    /**
     * @param headers extra request headers, or null
     * @param timeout connect and read timeout in milliseconds
     */
    public RAHTTPInput(URL url, Hashtable headers, int timeout) {
        this.url = url;
        this.headers = headers;
        this.timeout = timeout;
    }

    public URL getURL() {
        return url;
    }

    /** Fetches the result (once) and returns its bytes. */
    public synchronized RandomInputable getRandomInputable() throws IOException {
        if (input == null) {
            URLConnection conn = JRClient.openConnection(url);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (headers != null)
                for (Enumeration e = headers.keys(); e.hasMoreElements();) {
                    Object k = e.nextElement();
                    conn.setRequestProperty(k.toString(), String.valueOf(headers.get(k)));
                }
            if (conn instanceof HttpURLConnection)
                APIUtil.checkResponseOK((HttpURLConnection) conn);
            // Named after the report in the URL ("orders" for .../orders.cls?...), as the viewer shows it.
            String name = url.getPath().replaceAll("/+$", "");
            name = name.substring(name.lastIndexOf('/') + 1).replaceAll("\\.[^.]*$", "");
            File tmp = new File(java.nio.file.Files.createTempDirectory("result").toFile(), (name.isEmpty() ? "result" : name) + ".rst");
            tmp.deleteOnExit();
            tmp.getParentFile().deleteOnExit();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                in.transferTo(out);
            }
            input = new FileRandomInput(tmp);
        }
        return input;
    }

    /** Drops the fetched copy. */
    public synchronized void close() throws IOException {
        if (input != null) {
            input.close();
            input.getFile().delete();
            input = null;
        }
    }

    /** Drops the fetched copy; errors are only logged. */
    public void finalize() {
        try {
            close();
        } catch (IOException e) {
            guitools.toolkit.JDebug.WARNING(e);
        }
    }
}
