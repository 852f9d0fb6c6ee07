package jet.universe.exception;

/**
 * Thrown when a query's formula condition uses a global variable, which the database cannot evaluate.
 */
public class CannotUseGlobalVarInFrmlWhere extends Exception {
	public CannotUseGlobalVarInFrmlWhere(String name) {
		super(name);
	}
}
