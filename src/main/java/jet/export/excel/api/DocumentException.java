package jet.export.excel.api;

/**
 * A workbook could not be built or written.
 */
public class DocumentException extends Exception {
	private static final long serialVersionUID = 1L;

	public DocumentException(String message) {
		super(message);
	}

	public DocumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
