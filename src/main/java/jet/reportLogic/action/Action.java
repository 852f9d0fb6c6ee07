package jet.reportLogic.action;

/**
 * The action that an action builder builds.
 */
public class Action {
}
