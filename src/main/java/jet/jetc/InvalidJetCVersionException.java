package jet.jetc;

/** A binary template of a format version this reader does not know. */
public class InvalidJetCVersionException extends JetCException {
    public InvalidJetCVersionException(int id, String[] params, Throwable cause) {
        super(id, params, cause);
    }
}
