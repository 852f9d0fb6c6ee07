package jet.reportLogic.action;

/**
 * An action that takes a report object out of its container.
 */
public interface Removable {
    /** Prepares to remove child from parent; pos names the kind of object. */
    void prepareToRemove(int pos, Object doc, Object parent, Object child);

    void remove();
}
