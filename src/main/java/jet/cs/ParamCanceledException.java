package jet.cs;

/**
 * The user canceled the parameter prompt of a report.
 */
public class ParamCanceledException extends Exception {
    public ParamCanceledException(String message) {
        super(message);
    }
}
