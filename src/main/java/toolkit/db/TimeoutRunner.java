package toolkit.db;

/**
 * Lets a task that runs on another thread tell a waiting caller that it has finished.
 */
public class TimeoutRunner {
    /** Wakes every thread waiting on this runner. */
    public synchronized void doNotify() {
        notifyAll();
    }
}
