package jet.universe.dsdriver;

/**
 * A data driver URL does not have the form {@link UDSDriver} reads. The message is the URL.
 */
public class UDSDriverFormatException extends Exception {
	public UDSDriverFormatException(String url) {
		super(url);
	}
}
