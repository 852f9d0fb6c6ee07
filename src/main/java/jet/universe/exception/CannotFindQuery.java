package jet.universe.exception;

/**
 * Thrown when a data source holds no query of the name given.
 */
public class CannotFindQuery extends Exception {
	public CannotFindQuery(String name) {
		super(name);
	}
}
