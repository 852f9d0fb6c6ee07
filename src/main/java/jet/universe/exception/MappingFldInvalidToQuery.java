package jet.universe.exception;

/**
 * Thrown when a name a report uses is a field of another query than the report's.
 */
public class MappingFldInvalidToQuery extends Exception {
	public MappingFldInvalidToQuery(String name) {
		super(name);
	}
}
