package jet.client.api.gui;

/**
 * Told by a catalog chooser panel when the chosen path changes or an error happens.
 */
public interface CatPanelListener {
    /** The chosen path is now newPath; validPath tells whether it names a catalog. */
    void curPathChanged(String newPath, boolean validPath);

    /** Something went wrong; severity 1 is for the log only, others for a message box. */
    void errorOccurs(String msg, short severity);
}
