package jet.jetc;

/** A property value in a template that the property cannot take. */
public class InvalidPropertyValueException extends JetCException {
    public InvalidPropertyValueException(int id, String[] params, Throwable cause) {
        super(id, params, cause);
    }
}
