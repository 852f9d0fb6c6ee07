package jet.datasource;

/** A user data source could not give or release its result set. */
public class JRUserDataSourceException extends Exception {
	private static final long serialVersionUID = 1L;

	public JRUserDataSourceException(String message) {
		super(message);
	}
}
