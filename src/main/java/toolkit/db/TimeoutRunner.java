package toolkit.db;

/**
 * Lets a task that runs on another thread tell a waiting caller that it has finished.
 */
public class TimeoutRunner {
    private boolean done = false;

    /** Marks the task finished and wakes every thread waiting on this runner. */
    public synchronized void doNotify() {
        done = true;
        notifyAll();
    }
}
