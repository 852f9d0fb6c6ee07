package jet.util;

/** Hears of an exception that ended work in a thread. */
public interface ThreadErrorListener {
    void ThreadException(Thread thread, Throwable e);
}
