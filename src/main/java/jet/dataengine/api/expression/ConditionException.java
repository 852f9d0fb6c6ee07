package jet.dataengine.api.expression;

/**
 * An expression (condition) could not be built, checked or evaluated. The message is the numeric error code (the text behind it stays with the
 * resources), followed by the code's arguments; the cause is kept.
 */
public class ConditionException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConditionException(int code) {
		this(code, null, null);
	}

	public ConditionException(int code, Object[] args) {
		this(code, args, null);
	}

	public ConditionException(int code, Object[] args, Throwable cause) {
		super(jet.dataengine.api.DSException.message(code, args), cause);
	}

	/** A failure that has a message and no code. */
	public ConditionException(String message) {
		super(message);
	}
}
