package jet.export.mail;

import jet.JResource;

/**
 * A mail could not be built or sent. The message is the numeric message code with its arguments
 * appended.
 */
public class MailException extends Exception {
    public MailException(int code) {
        this(code, new Object[0], null);
    }

    public MailException(int code, String arg) {
        this(code, new Object[] { arg }, null);
    }

    public MailException(int code, Throwable cause) {
        this(code, new Object[] { cause.getMessage() }, cause);
    }

    public MailException(int code, Object[] args, Throwable cause) {
        super(JResource.getMessage(String.valueOf(code), args), cause);
    }
}
