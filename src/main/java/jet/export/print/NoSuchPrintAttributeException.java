package jet.export.print;

/**
 * A printer or printer setting that was asked for does not exist.
 */
public class NoSuchPrintAttributeException extends Exception {
    public NoSuchPrintAttributeException(String message) {
        super(message);
    }
}
