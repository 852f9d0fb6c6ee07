/*
 * Turns template characters into Tokens, one per getNextToken call. next skips blanks and
 * comments, then the first significant character picks the branch: identifier or keyword, number,
 * quoted literal, or operator. A branch that reads one character past its token hands it back with
 * backup, so the next call starts there.
 */
package jet.jetc;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Splits a text template into tokens ({@link JetCParserConstants}): white space and Java-style
 * comments are skipped; identifiers (keywords apart), numbers, character and string literals
 * (with backslash escapes, kept as written) and the operators are tokens. A character that
 * starts no token, or a literal not closed, is a token of a kind no rule takes, which the parser
 * reports as any unexpected token (ParseException 200020 with its line and column).
 */
public class JetCParserTokenManager implements JetCParserConstants {
    /**
     * Tried in order and the first match wins, so each operator precedes every shorter one it
     * begins with: ">>>=" before ">>=" before ">>"; the second entry is the kind.
     */
    private static final String[][] OPERATORS = {
        {">>>=", "120"}, {"<<=", "118"}, {">>=", "119"}, {">>>", "109"},
        {"==", "91"}, {"<=", "92"}, {">=", "93"}, {"!=", "94"}, {"||", "95"}, {"&&", "96"},
        {"++", "97"}, {"--", "98"}, {"<<", "107"}, {">>", "108"}, {"+=", "110"}, {"-=", "111"},
        {"*=", "112"}, {"/=", "113"}, {"&=", "114"}, {"|=", "115"}, {"^=", "116"}, {"%=", "117"},
        {"(", "75"}, {")", "76"}, {"{", "77"}, {"}", "78"}, {"[", "79"}, {"]", "80"}, {";", "81"},
        {",", "82"}, {".", "83"}, {"=", "84"}, {">", "85"}, {"<", "86"}, {"!", "87"}, {"~", "88"},
        {"?", "89"}, {":", "90"}, {"+", "99"}, {"-", "100"}, {"*", "101"}, {"/", "102"}, {"&", "103"},
        {"|", "104"}, {"^", "105"}, {"%", "106"},
    };
    /**
     * Kind 1, which tokenImage shows as unused, marks input that starts no token.
     */
    private static final int UNKNOWN = 1;
    /**
     * Lookup is exact and case-sensitive: "null" is NULL, "Null" an IDENTIFIER.
     */
    private static final Hashtable KEYWORDS = new Hashtable();
    static {
        KEYWORDS.put("append", Integer.valueOf(APPEND));
        KEYWORDS.put("anchor", Integer.valueOf(ANCHOR));
        KEYWORDS.put("object", Integer.valueOf(OBJECT));
        KEYWORDS.put("class", Integer.valueOf(CLASS));
        KEYWORDS.put("false", Integer.valueOf(FALSE));
        KEYWORDS.put("name", Integer.valueOf(NAME));
        KEYWORDS.put("null", Integer.valueOf(NULL));
        KEYWORDS.put("true", Integer.valueOf(TRUE));
    }

    private final SimpleCharStream in;

    public JetCParserTokenManager(SimpleCharStream stream) {
        in = stream;
    }

    /** The next token; at the end, a token of kind EOF. */
    public Token getNextToken() {
        try {
            return next();
        } catch (IOException e) {
            // Read errors surface unchecked, so getNextToken declares no IOException.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private Token next() throws IOException {
        int c = skipBlanks();
        Token t = new Token();
        // Taken after the first character was read, so this is that character's own position.
        t.beginLine = in.getLine();
        t.beginColumn = in.getColumn();
        StringBuffer sb = new StringBuffer();
        if (c < 0) {
            t.kind = EOF;
            t.image = "";
        } else if (Character.isJavaIdentifierStart((char) c)) {
            while (c >= 0 && Character.isJavaIdentifierPart((char) c)) {
                sb.append((char) c);
                c = in.read();
            }
            // Returns the terminating character: "abc;" gives image "abc" and leaves ";" for the
            // next call.
            in.backup(c);
            Integer k = (Integer) KEYWORDS.get(sb.toString());
            t.kind = k == null ? IDENTIFIER : k.intValue();
        } else if (Character.isDigit((char) c) || (c == '.' && peekDigit())) {
            t.kind = number(c, sb);
        } else if (c == '"' || c == '\'') {
            t.kind = !quoted(c, sb) ? UNKNOWN : c == '"' ? STRING_LITERAL : CHARACTER_LITERAL;
        } else {
            sb.append((char) c);
            String best = null;
            int bestKind = UNKNOWN;
            // matches consumes an operator's remaining characters only when all of them follow.
            for (int i = 0; i < OPERATORS.length && best == null; i++)
                if (OPERATORS[i][0].charAt(0) == c && matches(OPERATORS[i][0])) {
                    best = OPERATORS[i][0];
                    bestKind = Integer.parseInt(OPERATORS[i][1]);
                }
            if (best != null) {
                sb.setLength(0);
                sb.append(best);
            }
            // With no match, as for "@", the kind stays UNKNOWN and the image is that one
            // character.
            t.kind = bestKind;
        }
        t.image = t.kind == EOF ? "" : sb.toString();
        t.endLine = in.getLine();
        t.endColumn = in.getColumn();
        return t;
    }

    /** After the first character of op was read: reads the rest of op if it follows, else reads nothing. */
    private boolean matches(String op) throws IOException {
        StringBuffer read = new StringBuffer();
        for (int i = 1; i < op.length(); i++) {
            int c = in.read();
            if (c != op.charAt(i)) {
                in.backup(c);
                // pushedBack is a stack, so characters go back last first to be reread in order:
                // ">>>=" failing on ">>x" pushes "x", then ">".
                for (int j = read.length() - 1; j >= 0; j--)
                    in.backup(read.charAt(j));
                return false;
            }
            read.append((char) c);
        }
        return true;
    }

    private boolean peekDigit() throws IOException {
        int c = in.read();
        in.backup(c);
        return c >= 0 && Character.isDigit((char) c);
    }

    private int skipBlanks() throws IOException {
        while (true) {
            int c = in.read();
            if (c >= 0 && Character.isWhitespace((char) c))
                continue;
            if (c == '/') {
                int d = in.read();
                if (d == '/') {
                    while ((c = in.read()) >= 0 && c != '\n')
                        ;
                    continue;
                }
                if (d == '*') {
                    int prev = 0;
                    while ((c = in.read()) >= 0 && !(prev == '*' && c == '/'))
                        prev = c;
                    continue;
                }
                // A lone slash returns its lookahead and is lexed as an operator.
                in.backup(d);
            }
            return c;
        }
    }

    private int number(int c, StringBuffer sb) throws IOException {
        boolean real = false;
        // After a leading 0, x or X reads hex digits, as in "0x1F", with an optional L.
        if (c == '0') {
            sb.append((char) c);
            c = in.read();
            if (c == 'x' || c == 'X') {
                sb.append((char) c);
                while ((c = in.read()) >= 0 && Character.digit((char) c, 16) >= 0)
                    sb.append((char) c);
                if (c == 'l' || c == 'L')
                    sb.append((char) c);
                else
                    in.backup(c);
                return INTEGER_LITERAL;
            }
        }
        // Digits, dots and exponent letters form one literal; a dot or exponent makes it real:
        // "2.5" and "1e3" are floating-point, "42" an integer.
        while (c >= 0 && (Character.isDigit((char) c) || c == '.' || c == 'e' || c == 'E')) {
            if (c == '.' || c == 'e' || c == 'E')
                real = true;
            sb.append((char) c);
            // A sign after the exponent letter belongs to it, as in "1.5e-3"; continue skips the
            // read since c already holds the next character.
            if (c == 'e' || c == 'E') {
                c = in.read();
                if (c == '+' || c == '-') {
                    sb.append((char) c);
                    c = in.read();
                }
                continue;
            }
            c = in.read();
        }
        // A suffix is consumed and kept in the image: "10L" is an integer literal, "10d" a
        // floating-point one.
        if (c == 'l' || c == 'L') {
            sb.append((char) c);
            return INTEGER_LITERAL;
        }
        if (c == 'f' || c == 'F' || c == 'd' || c == 'D') {
            sb.append((char) c);
            return FLOATING_POINT_LITERAL;
        }
        in.backup(c);
        return real ? FLOATING_POINT_LITERAL : INTEGER_LITERAL;
    }

    /** False when the input ends before the closing quote. */
    private boolean quoted(int quote, StringBuffer sb) throws IOException {
        sb.append((char) quote);
        int c;
        while ((c = in.read()) >= 0 && c != quote) {
            sb.append((char) c);
            // A backslash carries the next character along unchecked, so an escaped quote does not
            // end the literal.
            if (c == '\\') {
                c = in.read();
                if (c < 0)
                    break;
                sb.append((char) c);
            }
        }
        // The closing quote ends up in the image, as in "'a'".
        if (c >= 0)
            sb.append((char) c);
        return c >= 0;
    }
}
