package jet.universe.exception;

/**
 * Thrown when a formula refers to a field that cannot be found.
 */
public class CannotFindFrmlRefFld extends Exception {
	public CannotFindFrmlRefFld(String formulaName, String fieldName) {
		super(formulaName + ": " + fieldName);
	}
}
