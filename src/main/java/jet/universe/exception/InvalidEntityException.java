package jet.universe.exception;

/**
 * Thrown when a name a report uses stands for no entity of its query or data source.
 */
public class InvalidEntityException extends Exception {
	public InvalidEntityException(String name) {
		super(name);
	}
}
