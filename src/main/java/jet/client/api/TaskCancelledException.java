package jet.client.api;

/**
 * A task ran out of its time and was canceled.
 */
public class TaskCancelledException extends Exception {
    public TaskCancelledException(String message) {
        super(message);
    }
}
