package jet;

/** Thrown when a running engine is asked to stop. */
public class JRStopEngineException extends Exception {
    public JRStopEngineException() {
        super("JRStopEngineException");
    }
}
