package jet.client.api;

/**
 * The server did not answer within the socket timeout.
 */
public class TimeoutException extends Exception {
    public TimeoutException(String message) {
        super(message);
    }
}
