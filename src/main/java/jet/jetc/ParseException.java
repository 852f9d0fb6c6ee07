package jet.jetc;

/**
 * A text template that does not follow the grammar, or a value the parser could not use.
 */
public class ParseException extends JetCException {
    public ParseException() {
        super(200020, null, null);
    }

    public ParseException(int id, String[] params, Throwable cause) {
        super(id, params, cause);
    }

    /** The token read and the token kinds that were expected there. */
    public ParseException(Token currentToken, int[][] expected, String[] tokenImage) {
        super(200020, new String[] {found(currentToken, tokenImage), String.valueOf(currentToken.next == null ? 0 : currentToken.next.beginLine),
                String.valueOf(currentToken.next == null ? 0 : currentToken.next.beginColumn), expected(expected, tokenImage)}, null);
    }

    private static String found(Token t, String[] images) {
        Token n = t.next;
        if (n == null)
            return "";
        return n.kind == 0 ? images[0] : n.image;
    }

    private static String expected(int[][] seqs, String[] images) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < seqs.length; i++) {
            if (i > 0)
                sb.append(" | ");
            for (int j = 0; j < seqs[i].length; j++)
                sb.append(j > 0 ? " " : "").append(images[seqs[i][j]]);
        }
        return sb.toString();
    }
}
