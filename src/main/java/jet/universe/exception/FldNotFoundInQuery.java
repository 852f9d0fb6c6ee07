package jet.universe.exception;

/**
 * Thrown when a field a report uses is not in its query.
 */
public class FldNotFoundInQuery extends Exception {
	public FldNotFoundInQuery(String name) {
		super(name);
	}
}
