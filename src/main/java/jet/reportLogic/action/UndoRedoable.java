package jet.reportLogic.action;

/**
 * An action that can be taken back and done again.
 */
public interface UndoRedoable {
    /** Takes the action back; returns the object concerned. */
    Object undo();

    /** Does the taken-back action again; returns the object concerned. */
    Object redo();

    /** An action that does the opposite, or null when undo and redo work on this one. */
    AtomicAction getConverse();

    boolean isUndoable();

    boolean isRedoable();
}
