package jet.jetc;

/** A file that is not a binary template, or one whose object tree is broken. */
public class InvalidJetCFileFormatException extends JetCException {
    public InvalidJetCFileFormatException(int id) {
        super(id, null, null);
    }

    public InvalidJetCFileFormatException(int id, Throwable cause) {
        super(id, null, cause);
    }
}
