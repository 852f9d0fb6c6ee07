package jet.datasource;

/** A user data source class could not be loaded or made. */
public class LoadUserDataSourceException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoadUserDataSourceException(String message) {
		super(message);
	}
}
