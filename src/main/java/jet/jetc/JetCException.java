package jet.jetc;

/**
 * Base of the template reader's exceptions: a message id and the values that go with it. The
 * message is the id with the values appended, as the program's messages are kept behind ids.
 */
public class JetCException extends Exception {
    public JetCException(int id, String[] params, Throwable cause) {
        super(message(id, params), cause);
    }

    static String message(int id, String[] params) {
        StringBuffer sb = new StringBuffer(String.valueOf(id));
        for (int i = 0; params != null && i < params.length; i++)
            sb.append(i == 0 ? ": " : ", ").append(params[i]);
        return sb.toString();
    }
}
