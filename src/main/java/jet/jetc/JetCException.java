package jet.jetc;

/**
 * Base of the template reader's exceptions: a message id and the values that go with it. The
 * message is the id with the values appended, as the program's messages are kept behind ids.
 */
public class JetCException extends Exception {
	private final int id;
	private final String[] params;

	public JetCException(int id, String[] params, Throwable cause) {
		super(message(id, params), cause);
		this.id = id;
		this.params = params == null ? new String[0] : params;
	}

	public int getMessageId() {
		return id;
	}

	public String[] getParams() {
		return params;
	}

	static String message(int id, String[] params) {
		StringBuffer sb = new StringBuffer(String.valueOf(id));
		for (int i = 0; params != null && i < params.length; i++)
			sb.append(i == 0 ? ": " : ", ").append(params[i]);
		return sb.toString();
	}
}
