package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * A report-set template holds something a run cannot use (a data set of an unknown kind). The message is the numeric error code with its arguments.
 */
public class JRSInvalidTemplateException extends JRScheduleException {
	public JRSInvalidTemplateException(int code) {
		super(code);
	}

	public JRSInvalidTemplateException(int code, String[] args, Throwable cause) {
		super(code, args, cause);
	}
}
