/*
 * Turns formula text into tokens for the parser, which calls yylex repeatedly until it returns 0
 * and reads each token's value from yylval after the call. The only state is pos, the index of the
 * next unread character of the unchanging text. Branches that look ahead, such as sheet references
 * and function names, remember pos and restore it when the lookahead fails, so the same characters
 * are then read as a shorter token.
 */
package jet.report.xls;

/**
 * Splits formula text into the tokens of {@link Script}: numbers (NUMBER, DECIMAL), strings in
 * double quotes, TRUE/FALSE (BOOL), cell references like A1 or $B$2 (CELLVALUE), references into
 * another sheet like Sheet2!A1 or 'My sheet'!A1 (DIFSHEETCELL), function names before '(' (their
 * token code, UNKNOWN when there is none), the operators <>, <= and >=, and single characters. A
 * leading '=' is skipped. Each token's value is left in {@link #yylval}.
 */
class Yylex {
    private final String text;
    private int pos;
    /**
     * Each yylex call replaces this with a fresh Scriptval, so a value the parser kept from an
     * earlier token is not overwritten.
     */
    Scriptval yylval;

    Yylex(String text) {
        this.text = text;
        skipSpace();
        // Only one leading '=' is dropped, after any spaces, so "= A1+1" is read from A1.
        if (pos < text.length() && text.charAt(pos) == '=') {
            pos++;
        }
    }

    /** The next token code, 0 at the end of the text. */
    int yylex() {
        yylval = new Scriptval();
        skipSpace();
        if (pos >= text.length()) {
            return 0;
        }
        char c = text.charAt(pos);
        // A '.' starts a number only when a digit follows, so ".5" is DECIMAL 0.5 while a lone '.'
        // becomes a single-character token.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            return number();
        }
        if (c == '"') {
            return string();
        }
        if (c == '\'') {
            int end = text.indexOf('\'', pos + 1);
            // When there is no closing quote (indexOf gives -1) or no '!' right after it, the
            // quote falls through and is returned as a single character.
            if (end > 0 && end + 1 < text.length() && text.charAt(end + 1) == '!') {
                int save = pos;
                pos = end + 2;
                String cell = word();
                if (cell.toUpperCase().matches("\\$?[A-Z]{1,3}\\$?[0-9]+")) {
                    yylval.sval = text.substring(save + 1, end) + "!" + cell;
                    return Script.DIFSHEETCELL;
                }
                // The cell part did not match, so reading restarts at the quote.
                pos = save;
            }
        }
        if (Character.isLetter(c) || c == '$' || c == '_') {
            String w = word();
            // save is just past the word; it is restored when "name!" is not followed by a cell
            // reference, and again when no '(' follows, which undoes the skipped spaces.
            int save = pos;
            if (pos < text.length() && text.charAt(pos) == '!') {
                pos++;
                String cell = word();
                if (cell.toUpperCase().matches("\\$?[A-Z]{1,3}\\$?[0-9]+")) {
                    yylval.sval = w + "!" + cell;
                    return Script.DIFSHEETCELL;
                }
                pos = save;
            }
            skipSpace();
            // Spaces may sit between a name and its '(', so "SUM (A1)" is read as a function.
            if (pos < text.length() && text.charAt(pos) == '(') {
                return function(w.toUpperCase());
            }
            pos = save;
            // One to three letters then digits, each part optionally after '$': "ab12" becomes
            // CELLVALUE "AB12", but "ABCD1" is UNKNOWN.
            if (w.toUpperCase().matches("\\$?[A-Z]{1,3}\\$?[0-9]+")) {
                yylval.sval = w.toUpperCase();
                return Script.CELLVALUE;
            }
            if (w.equalsIgnoreCase("TRUE") || w.equalsIgnoreCase("FALSE")) {
                yylval.bval = w.equalsIgnoreCase("TRUE");
                return Script.BOOL;
            }
            yylval.sval = w;
            return Script.UNKNOWN;
        }
        pos++;
        // At the end of the text, next is 0, so '<' alone is returned as itself.
        char next = pos < text.length() ? text.charAt(pos) : 0;
        if (c == '<' && next == '>') {
            pos++;
            return Script.UNEQU;
        }
        if (c == '<' && next == '=') {
            pos++;
            return Script.NOMORETHAN;
        }
        if (c == '>' && next == '=') {
            pos++;
            return Script.NOLESSTHAN;
        }
        // Any other character is returned as its own char value.
        return c;
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private String word() {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "$_.".indexOf(text.charAt(pos)) >= 0)) {
            pos++;
        }
        return text.substring(start, pos);
    }

    private int number() {
        int start = pos;
        boolean decimal = false;
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
            pos++;
        }
        if (pos < text.length() && text.charAt(pos) == '.') {
            decimal = true;
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        // Traces: "1.5e3" is DECIMAL 1500.0 and "2e+" restores pos to 'e', so NUMBER 2 is returned
        // and "e" starts the next token.
        if (pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
            int save = pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            if (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                decimal = true;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            } else {
                pos = save;
            }
        }
        String s = text.substring(start, pos);
        if (!decimal) {
            try {
                yylval.ival = Integer.parseInt(s);
                return Script.NUMBER;
            } catch (NumberFormatException tooLarge) {
                // written as a decimal
            }
        }
        yylval.dval = Double.parseDouble(s);
        return Script.DECIMAL;
    }

    private int string() {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"') {
                // A doubled quote stands for one quote: "say ""hi""" gives say "hi". A string with
                // no closing quote runs to the end of the text.
                if (pos < text.length() && text.charAt(pos) == '"') {
                    pos++;
                } else {
                    break;
                }
            }
            sb.append(c);
        }
        yylval.sval = sb.toString();
        return Script.STRING;
    }

    /** The token code of a function name; UNKNOWN when no function token has that name. */
    private int function(String name) {
        yylval.sval = name;
        try {
            // A missing field, or one whose type cannot widen to short, ends in the catch and
            // gives UNKNOWN.
            int code = Script.class.getField(name).getShort(null);
            // Only codes from COUNT to IF count as functions, so a name matching another token
            // constant, like STRING, still gives UNKNOWN.
            if (code >= Script.COUNT && code <= Script.IF) {
                return code;
            }
        } catch (ReflectiveOperationException | IllegalArgumentException noSuchFunction) {
            // an unknown name
        }
        return Script.UNKNOWN;
    }
}
