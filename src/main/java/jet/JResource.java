package jet;

/**
 * Messages of the engine and the tools. Texts stay behind their codes: a message is its code
 * with the arguments appended.
 */
public class JResource {
    private JResource() {
    }

    /** A message: its code, then each argument. */
    public static String getMessage(String code, Object... args) {
        if (args == null || args.length == 0)
            return code;
        StringBuilder b = new StringBuilder(code);
        for (int i = 0; i < args.length; i++)
            b.append(i == 0 ? ": " : ", ").append(args[i]);
        return b.toString();
    }
}
