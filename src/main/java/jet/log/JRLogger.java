package jet.log;

/**
 * A named logger. The level is global: {@link #setDebugLevel} takes the viewer's flags
 * (1 = debug, 4 = errors only, 0 = off); by default errors are logged and debug lines are not.
 */
public class JRLogger {
    /** Flag of {@link #setDebugLevel}: debug, info and everything below. */
    public static final int DEBUG = 1;
    /** Flag of {@link #setDebugLevel}: warnings, errors and fatal errors. */
    public static final int ERROR = 4;

    private static volatile int level = ERROR;
    private final String name;

    private JRLogger(String name) {
        this.name = name;
    }

    /** Returns a logger whose lines carry the given name. */
    public static JRLogger getLogger(String name) {
        return new JRLogger(name);
    }

    /** Sets the global level flags (see {@link #DEBUG}, {@link #ERROR}). */
    public static void setDebugLevel(int flags) {
        level = flags;
    }

    static boolean debugOn() {
        return (level & DEBUG) != 0;
    }

    static boolean errorOn() {
        return level != 0;
    }

    public boolean isDebugEnabled() {
        return debugOn();
    }

    public boolean isWarnEnabled() {
        return errorOn();
    }

    public boolean isErrorEnabled() {
        return errorOn();
    }

    public boolean isFatalEnabled() {
        return errorOn();
    }

    public void debug(Object msg) {
        debug(msg, null);
    }

    public void debug(Object msg, Throwable t) {
        if (debugOn())
            log("DEBUG", msg, t);
    }

    public void info(Object msg) {
        if (debugOn())
            log("INFO", msg, null);
    }

    public void warn(Object msg) {
        warn(msg, null);
    }

    public void warn(Object msg, Throwable t) {
        if (errorOn())
            log("WARN", msg, t);
    }

    public void error(Object msg) {
        error(msg, null);
    }

    public void error(Object msg, Throwable t) {
        if (errorOn())
            log("ERROR", msg, t);
    }

    public void fatal(Object msg) {
        fatal(msg, null);
    }

    public void fatal(Object msg, Throwable t) {
        if (errorOn())
            log("FATAL", msg, t);
    }

    private void log(String tag, Object msg, Throwable t) {
        if (t == null && msg instanceof Throwable)
            t = (Throwable) msg;
        JRLoggingUtil.write(tag + " [" + name + "]", msg, t);
    }
}
