package jet.reportLogic.action;

/**
 * An action that puts a report object into a container.
 */
public interface Insertable {
    /** Prepares to insert child into parent at index (-1: last); pos names the kind of object. */
    void prepareToInsert(int pos, Object doc, Object parent, Object child, int index);

    void insert();
}
