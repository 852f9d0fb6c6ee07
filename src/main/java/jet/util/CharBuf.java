package jet.util;

/** The characters of a piece of text in a text object. */
public class CharBuf {
    private final char[] chars;

    public CharBuf(String s) {
        chars = s.toCharArray();
    }

    public String toString() {
        return new String(chars);
    }
}
