package jet.exception;

/**
 * A report that cannot be run as designed (a formula that fails, a section that can never fit,
 * …), told by its error key; the message is the key followed by its arguments.
 */
public class UserException extends Exception
{
	private final int errorKey;
	private final Object[] args;

	public UserException(int errorKey)
	{
		this(errorKey, null, null);
	}

	/**
	 * @param errorKey the error's key
	 * @param args the values the error names, or null
	 * @param cause the failure behind it, or null
	 */
	public UserException(int errorKey, Object[] args, Throwable cause)
	{
		super(message(errorKey, args), cause);
		this.errorKey = errorKey;
		this.args = args;
	}

	public int getErrorKey()
	{
		return errorKey;
	}

	/** The values the error names; empty when none. */
	public Object[] getArgs()
	{
		return args == null ? new Object[0] : (Object[])args.clone();
	}

	private static String message(int key, Object[] args)
	{
		StringBuilder b = new StringBuilder().append(key);
		if (args != null)
			for (int i = 0; i < args.length; i++)
				b.append(' ').append(args[i]);
		return b.toString();
	}
}
