package jet.bean;

/**
 * A fax could not be made from a report result.
 */
public class JRFaxServerException extends Exception {
    public JRFaxServerException(String message) {
        super(message);
    }
}
