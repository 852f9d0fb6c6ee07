package jet.reportLogic.action;

/**
 * An action that makes a new report object.
 */
public interface Creatable {
    /** Makes the object the action was prepared for. */
    void create();

    /** The object made by {@link #create()}. */
    Object getCreation();
}
