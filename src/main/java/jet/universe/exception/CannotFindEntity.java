package jet.universe.exception;

/**
 * Thrown when a name does not stand for any entity (field, formula, parameter) of the catalog.
 */
public class CannotFindEntity extends Exception {
	public CannotFindEntity(String name) {
		super(name);
	}
}
