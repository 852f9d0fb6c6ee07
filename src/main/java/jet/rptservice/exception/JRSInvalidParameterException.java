package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * A parameter given to a report-set run is invalid (an unknown data set, a missing required key). The message is the numeric error code with its arguments.
 */
public class JRSInvalidParameterException extends JRScheduleException {
	public JRSInvalidParameterException(int code) {
		super(code);
	}

	public JRSInvalidParameterException(int code, String[] args, Throwable cause) {
		super(code, args, cause);
	}
}
