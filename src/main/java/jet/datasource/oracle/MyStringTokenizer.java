package jet.datasource.oracle;

/**
 * Splits a string at every occurrence of a delimiter string. Unlike java.util.StringTokenizer it
 * keeps empty tokens, so "a,,b," gives "a", "", "b" and "".
 */
public class MyStringTokenizer {
    private final String text;
    private final String delim;
    private int pos = 0;

    public MyStringTokenizer(String text, String delim) {
        this.text = text == null ? "" : text;
        this.delim = delim;
    }

    public boolean hasMoreTokens() {
        return pos <= text.length() && !(pos == 0 && text.length() == 0);
    }

    /** The next token; NoSuchElementException when there is none left. */
    public String nextToken() {
        if (!hasMoreTokens())
            throw new java.util.NoSuchElementException();
        int end = text.indexOf(delim, pos);
        if (end < 0)
            end = text.length();
        String token = text.substring(pos, end);
        pos = end + delim.length();
        return token;
    }
}
