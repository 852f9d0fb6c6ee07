package jet.jetc;

/** A template could not be written (the cause tells why). */
public class WriteFailureException extends JetCException {
    public WriteFailureException(int id, String[] params, Throwable cause) {
        super(id, params, cause);
    }
}
