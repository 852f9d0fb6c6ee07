package jet.util;

/** Thrown when a running engine task is interrupted. */
public class JRInterruptedException extends RuntimeException {
    public JRInterruptedException(String msg) {
        super(msg);
    }
}
