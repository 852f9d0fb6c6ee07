package jet.client.api;

/**
 * The server refused a request; the message is the server's answer.
 */
public class JRResponseException extends Exception {
    public JRResponseException(String message) {
        super(message);
    }
}
