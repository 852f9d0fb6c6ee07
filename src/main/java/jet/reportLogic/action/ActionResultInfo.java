package jet.reportLogic.action;

import jet.controls.JetObject;

/**
 * What an action did to one object: the object, its container, the kind of change (operation)
 * and the kind of action, for the views that show the report to update themselves.
 */
public class ActionResultInfo {
    private final Object component;
    private JetObject parentComponent;
    private int operation;
    private int actionType;

    public ActionResultInfo(Object component) {
        this.component = component;
    }

    public void setParentcomponent(JetObject parent) {
        this.parentComponent = parent;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Object getComponent() {
        return component;
    }

    public int getOperation() {
        return operation;
    }
}
