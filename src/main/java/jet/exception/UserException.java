package jet.exception;

/**
 * A report that cannot be run as designed (a formula that fails, a section that can never fit,
 * …), told by its error key; the message is the key followed by its arguments.
 */
public class UserException extends Exception
{
	private final int errorKey;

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
	}

	public int getErrorKey()
	{
		return errorKey;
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
