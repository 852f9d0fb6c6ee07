package toolkit.db;

/**
 * A SQL statement could not be read back into a query model (a clause the model does not hold).
 */
public class ReloadQueryException extends Exception {
    public ReloadQueryException(String s) {
        super(s);
    }
}
