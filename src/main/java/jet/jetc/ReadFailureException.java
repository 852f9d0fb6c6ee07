package jet.jetc;

/** A template could not be read (the cause tells why). */
public class ReadFailureException extends JetCException {
    public ReadFailureException(int id, String[] params, Throwable cause) {
        super(id, params, cause);
    }
}
