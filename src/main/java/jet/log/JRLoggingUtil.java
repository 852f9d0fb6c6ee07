package jet.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Logging set-up shared by {@link JRLogger} and {@code com.mirevo.util.JRLog}: the output stream
 * and the per-thread nested diagnostic context (NDC) that prefixes each line.
 */
public class JRLoggingUtil {
    private static final ThreadLocal<String> NDC = new ThreadLocal<String>();
    private static PrintStream out = System.err;

    private JRLoggingUtil() {
    }

    /**
     * Sends the log to the named file (appending), or to standard error when the name is null
     * or the file cannot be opened.
     */
    public static synchronized void configLog(String fileName) {
        PrintStream old = out;
        out = System.err;
        if (fileName != null && fileName.length() > 0) {
            try {
                out = new PrintStream(new FileOutputStream(fileName, true), true);
            } catch (IOException e) {
                System.err.println("log file " + fileName + ": " + e);
            }
        }
        if (old != System.err && old != out)
            old.close();
    }

    /** Returns the current thread's diagnostic context, or null when none is set. */
    public static String getNDC() {
        return NDC.get();
    }

    /** Sets the current thread's diagnostic context; null clears it. */
    public static void setNDC(String ndc) {
        if (ndc == null)
            NDC.remove();
        else
            NDC.set(ndc);
    }

    /** Writes one line with the thread's context prefix, and the stack of t when given. */
    static synchronized void write(String tag, Object msg, Throwable t) {
        String ndc = NDC.get();
        out.println((ndc == null ? "" : ndc + " ") + tag + " " + (msg == null ? "" : msg));
        if (t != null)
            t.printStackTrace(out);
    }
}
