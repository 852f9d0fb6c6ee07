package jet.rptservice.api.exception;

/**
 * A report-set run failed. The message is the numeric error code (the text behind it stays with
 * the resources), followed by the code's arguments; the cause is kept.
 */
public class JRScheduleException extends Exception {
    public JRScheduleException() {
        this(0, null, null);
    }

    public JRScheduleException(int code) {
        this(code, null, null);
    }

    public JRScheduleException(int code, Throwable cause) {
        this(code, null, cause);
    }

    public JRScheduleException(int code, String[] args, Throwable cause) {
        super(message(code, args), cause);
    }

    private static String message(int code, String[] args) {
        StringBuffer sb = new StringBuffer(String.valueOf(code));
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                sb.append(' ').append(args[i]);
            }
        }
        return sb.toString();
    }
}
