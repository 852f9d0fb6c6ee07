package guitools.toolkit;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Debug output of the viewer beans and the client. The level takes the viewers' flags:
 * 1 (vDebug) shows INFO and OUTMSG lines, 4 (vError) shows WARNING and TRACE lines, 0 shows
 * nothing. By default warnings are shown.
 */
public class JDebug {
    /** Flag: informational and trace messages. */
    public static final int DEBUG = 1;
    /** Flag: warnings and exceptions. */
    public static final int ERROR = 4;

    private static int level = ERROR;
    private static PrintStream out = System.out;

    private JDebug() {
    }

    /** Sets the level flags. */
    public static synchronized void setDebugLevel(int flags) {
        level = flags;
    }

    /** Writes to the named file (appending), or to standard output when the name is null. */
    public static synchronized void setLog(String fileName) {
        PrintStream old = out;
        out = System.out;
        if (fileName != null) {
            try {
                out = new PrintStream(new FileOutputStream(fileName, true), true);
            } catch (IOException e) {
                System.err.println("log file " + fileName + ": " + e);
            }
        }
        if (old != System.out && old != out)
            old.close();
    }

    /** An informational line, shown at debug level. */
    public static synchronized void INFO(Object msg) {
        if ((level & DEBUG) != 0)
            out.println(msg);
    }

    /** A line of the given type from the given class, shown when its level flag is on. */
    public static synchronized void OUTMSG(String type, String className, Object msg, int msgLevel) {
        if ((level & msgLevel) != 0)
            out.println(type + " [" + className + "] " + msg);
    }

    /** A warning: a text, or an exception with its stack. */
    public static synchronized void WARNING(Object msg) {
        if ((level & ERROR) == 0)
            return;
        if (msg instanceof Throwable)
            ((Throwable) msg).printStackTrace(out);
        else
            out.println("Warning: " + msg);
    }

    /** Prints the stack of an exception when the given level flag is on, or errors are. */
    public static synchronized void TRACE(Throwable e, int msgLevel) {
        if ((level & (msgLevel | ERROR)) != 0)
            e.printStackTrace(out);
    }
}
