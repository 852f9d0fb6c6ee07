package jet.reportLogic.action;

/**
 * An action that changes an existing report object in the way it was prepared for.
 */
public interface Editable {
    void edit();
}
