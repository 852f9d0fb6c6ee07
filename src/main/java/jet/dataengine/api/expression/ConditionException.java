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

	public ConditionException(int code, Throwable cause) {
		this(code, null, cause);
	}

	public ConditionException(int code, Object[] args) {
		this(code, args, null);
	}

	public ConditionException(int code, Object[] args, Throwable cause) {
		super(message(code, args), cause);
	}

	/** A failure that has a message and no code. */
	public ConditionException(String message) {
		super(message);
	}

	private static String message(int code, Object[] args) {
		StringBuffer sb = new StringBuffer(String.valueOf(code));
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				sb.append(' ').append(args[i]);
			}
		}
		return sb.toString();
	}
}
