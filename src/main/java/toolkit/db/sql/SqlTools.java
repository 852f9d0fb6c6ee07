package toolkit.db.sql;

/**
 * Small helpers for SQL text.
 */
public class SqlTools {

    /** Strips one pair of surrounding quotes: "x", `x` or [x]. */
    public static String removeQuotes(String s) {
        if (s == null || s.length() < 2)
            return s;
        char a = s.charAt(0), z = s.charAt(s.length() - 1);
        if ((a == '"' && z == '"') || (a == '`' && z == '`') || (a == '[' && z == ']'))
            return s.substring(1, s.length() - 1);
        return s;
    }

    /** A SQL literal or operator in formula syntax: 'it''s' becomes "it's", || becomes +. */
    static String toFmlLiteral(String s) {
        if (s.length() >= 2 && s.charAt(0) == '\'' && s.charAt(s.length() - 1) == '\'') {
            String body = s.substring(1, s.length() - 1).replace("''", "'");
            return "\"" + body.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        if (s.equals("||"))
            return "+";
        return s;
    }
}
