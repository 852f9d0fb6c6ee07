package jet.acl;

/**
 * An access control list could not be read or does not allow what was asked.
 */
public class ACLException extends Exception
{
	public ACLException(String message)
	{
		super(message);
	}
}
