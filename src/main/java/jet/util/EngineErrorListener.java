package jet.util;

/** Hears of errors met by an engine while it runs. */
public interface EngineErrorListener {
    /**
     * An error in the given thread; level 0 lets the run go on, 1 ends it; msg is the error's
     * message.
     */
    void noteError(Thread thread, Throwable e, int level, String msg);
}
