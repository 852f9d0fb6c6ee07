package jet.dataengine.api;

/**
 * The data engine failed. The message is the numeric error code (the text behind it stays with the
 * resources), followed by the code's arguments; the cause is kept.
 */
public class DSException extends Exception {
	private static final long serialVersionUID = 1L;

	public DSException(int code) {
		this(code, null, null);
	}

	public DSException(int code, Throwable cause) {
		this(code, null, cause);
	}

	public DSException(int code, Object[] args) {
		this(code, args, null);
	}

	public DSException(int code, Object[] args, Throwable cause) {
		super(message(code, args), cause);
	}

	/** A failure that has a message and no code. */
	public DSException(String message) {
		super(message);
	}

	/** A failure that has a message and no code, caused by cause. */
	public DSException(String message, Throwable cause) {
		super(message, cause);
	}

	/** @return the message of this exception */
	public String getDetailMsg() {
		return getMessage();
	}

	/** @return the messages of the causes of this exception, the nearest first */
	public String[] getMessageStack() {
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (Throwable t = getCause(); t != null; t = t.getCause())
			l.add(String.valueOf(t.getMessage()));
		return l.toArray(new String[l.size()]);
	}

	/** @return the message of an error code: the code, then its arguments, each after a space */
	public static String message(int code, Object[] args) {
		StringBuffer sb = new StringBuffer(String.valueOf(code));
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				sb.append(' ').append(args[i]);
			}
		}
		return sb.toString();
	}
}
