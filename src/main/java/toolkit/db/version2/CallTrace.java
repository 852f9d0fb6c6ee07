package toolkit.db.version2;

/**
 * Not an error: handed to a log call so that the log shows the stack of calls that led to a
 * warning.
 */
public class CallTrace extends Exception {
    public CallTrace() {
        super("call trace");
    }
}
