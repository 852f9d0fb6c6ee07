package com.mirevo.util;

import jet.log.JRLogger;

/**
 * Static engine log. Error levels run 1 (severe) to 3, trace levels 4 to 6 (most detail); both
 * follow the global {@link JRLogger} level: errors are on unless logging is off, traces only in
 * debug. A numeric message id is printed as the id, followed by its arguments.
 */
public class JRLog {
    private static final JRLogger LOG = JRLogger.getLogger("JRLog");
    private static final ThreadLocal<StringBuilder> INDENT = ThreadLocal.withInitial(StringBuilder::new);

    private JRLog() {
    }

    /** True when errors of the given level (1..3) are logged. */
    public static boolean isError(int level) {
        return level <= 3 && LOG.isErrorEnabled();
    }

    /** True when traces of the given level (4..6) are logged. */
    public static boolean isTrace(int level) {
        return level <= 6 && LOG.isDebugEnabled();
    }

    /** True when the additional debug output is on (debug level). */
    public static boolean isAd() {
        return LOG.isDebugEnabled();
    }

    /** Logs an error: a message id or text, then arguments; a Throwable among them with its stack. */
    public static void error(int level, Object... args) {
        if (isError(level))
            LOG.error(text(args), cause(args));
    }

    /** Logs a trace line: a message id or text, then arguments. */
    public static void trace(int level, Object... args) {
        if (isTrace(level))
            LOG.debug(text(args), cause(args));
    }

    /** Prints a plain debug line. */
    public static void print(String msg) {
        if (isAd())
            LOG.debug(msg);
    }

    /** Opens a nested section of the current thread: later lines are indented one step more. */
    public static void indent(String section) {
        trace(6, "begin " + section);
        INDENT.get().append("  ");
    }

    /** Closes the section opened by {@link #indent}. */
    public static void deIndent(String section) {
        StringBuilder b = INDENT.get();
        if (b.length() >= 2)
            b.setLength(b.length() - 2);
        trace(6, "end " + section);
    }

    private static String text(Object[] args) {
        StringBuilder b = new StringBuilder(INDENT.get());
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            if (i > 0)
                b.append(' ');
            if (a instanceof Object[])
                b.append(java.util.Arrays.deepToString((Object[]) a));
            else
                b.append(a);
        }
        return b.toString();
    }

    private static Throwable cause(Object[] args) {
        for (Object a : args)
            if (a instanceof Throwable)
                return (Throwable) a;
        return null;
    }
}
