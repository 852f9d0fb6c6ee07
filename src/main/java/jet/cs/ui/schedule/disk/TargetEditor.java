package jet.cs.ui.schedule.disk;

/**
 * Lets the user pick the server path a result is written to (the editor behind a target cell).
 */
public interface TargetEditor {
    /** The chosen server path, or null when nothing was chosen. */
    String findServerPath() throws Exception;
}
