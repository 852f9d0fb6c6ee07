package jet.exception;

/**
 * A report engine could not be made ready before its run (its views, sub reports or data could
 * not be set up); the failure behind it is the cause.
 */
public class EngingPreinitException extends Exception
{
	public EngingPreinitException(String message)
	{
		super(message);
	}

	public EngingPreinitException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
