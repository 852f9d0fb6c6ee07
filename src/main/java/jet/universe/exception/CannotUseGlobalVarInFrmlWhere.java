package jet.universe.exception;

/**
 * Thrown when a formula used in a query's WHERE condition uses a global variable.
 */
public class CannotUseGlobalVarInFrmlWhere extends Exception {
	public CannotUseGlobalVarInFrmlWhere(String name) {
		super(name);
	}
}
