package jet.ie;

/**
 * Data was written in a version of its format that the reader does not read.
 */
public class VersionException extends Exception {
	public VersionException(String message) {
		super(message);
	}
}
