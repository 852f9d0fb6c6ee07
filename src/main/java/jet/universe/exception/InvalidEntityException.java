package jet.universe.exception;

/**
 * Thrown when a name does not stand for a data source of the catalog.
 */
public class InvalidEntityException extends Exception {
	public InvalidEntityException(String name) {
		super(name);
	}
}
