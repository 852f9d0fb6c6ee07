package jet.exception;

/** A parameter value is not valid. */
public class InvalidParameterException extends Exception {
}
