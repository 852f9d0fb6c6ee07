package guitools.toolkit;

/**
 * Told by an {@link Hourmeter} when its time is up.
 */
public interface AlarmClock {
    /** The time is up. */
    void clock();
}
