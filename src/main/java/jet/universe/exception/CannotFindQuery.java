package jet.universe.exception;

/**
 * Thrown when a data source has no query of the given name.
 */
public class CannotFindQuery extends Exception {
	public CannotFindQuery(String name) {
		super(name);
	}
}
