package jet.client.api;

/**
 * The user canceled the login prompt.
 */
public class LoginCanceledException extends Exception {
    public LoginCanceledException(String message) {
        super(message);
    }
}
