package jet.util;

/**
 * Thrown when the cross-reference store cannot be read or changed.
 */
public class CrossRefException extends Exception {
    public CrossRefException(String message) {
        super(message);
    }
}
