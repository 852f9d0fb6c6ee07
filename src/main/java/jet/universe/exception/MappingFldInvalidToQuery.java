package jet.universe.exception;

/**
 * Thrown when a report uses a field that its query does not select (a field of another table or query).
 */
public class MappingFldInvalidToQuery extends Exception {
	public MappingFldInvalidToQuery(String name) {
		super(name);
	}
}
