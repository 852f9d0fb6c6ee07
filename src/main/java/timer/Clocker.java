package timer;

import com.mirevo.util.JRLog;

/** A stopwatch for timing traces: it runs from {@link #reset()} until {@link #pause()}. */
public class Clocker {
    private long start = System.currentTimeMillis();
    private long elapsed;
    private boolean running = true;

    /** Sets the time to zero and starts the clock. */
    public void reset() {
        elapsed = 0;
        start = System.currentTimeMillis();
        running = true;
    }

    /** Stops the clock, keeping the time counted so far. */
    public void pause() {
        if (running) {
            elapsed += System.currentTimeMillis() - start;
            running = false;
        }
    }

    /** The time counted, in milliseconds. */
    private long getTime() {
        return elapsed + (running ? System.currentTimeMillis() - start : 0);
    }

    /** Traces the time counted under the given label. */
    public void output(String label) {
        if (JRLog.isTrace(4))
            JRLog.trace(4, label + ": " + getTime() + " ms");
    }
}
