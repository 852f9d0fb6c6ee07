package jet.universe.exception;

/**
 * Thrown when a name a report uses is neither a field of its query nor another resource of the data source.
 */
public class FldNotFoundInQuery extends Exception {
	public FldNotFoundInQuery(String name) {
		super(name);
	}
}
