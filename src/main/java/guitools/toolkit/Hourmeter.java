package guitools.toolkit;

/**
 * A one-shot timer thread: after the given time it calls {@link AlarmClock#clock()}, unless
 * {@link #endLoop()} stopped it first.
 */
public class Hourmeter extends Thread {
    private final long millis;
    private final AlarmClock alarm;
    private volatile boolean ended = false;

    public Hourmeter(long millis, AlarmClock alarm) {
        this.millis = millis;
        this.alarm = alarm;
        setDaemon(true);
    }

    public void run() {
        long end = System.currentTimeMillis() + millis;
        while (!ended) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                ended = true;
                alarm.clock();
                return;
            }
            try {
                Thread.sleep(Math.min(left, 100));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Stops the timer; the alarm is not told. */
    public void endLoop() {
        ended = true;
    }
}
