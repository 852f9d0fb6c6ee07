package jet.jetc;

/**
 * A token of a text template: its kind (see {@link JetCParserConstants}), its text and where it
 * was read; tokens read ahead are chained through next.
 */
public class Token {
    public int kind;
    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;
    public String image;
    public Token next;
    public Token specialToken;

    public String toString() {
        return image;
    }
}
