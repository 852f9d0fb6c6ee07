package jet.cs;

/**
 * The parameter values given for a report could not be parsed.
 */
public class ParseParamValuesException extends Exception {
    public ParseParamValuesException(String message) {
        super(message);
    }
}
