package jet.jetc;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The characters of a text template, read one at a time with their line and column, with room
 * to step back over characters read ahead.
 */
public class SimpleCharStream {
    private final Reader in;
    private final StringBuffer pushedBack = new StringBuffer();
    private int line;
    private int column;
    private int prevLine;
    private int prevColumn;

    /** Reads the stream as UTF-8. */
    public SimpleCharStream(InputStream stream, int startLine, int startColumn) {
        this(new InputStreamReader(stream, StandardCharsets.UTF_8), startLine, startColumn);
    }

    public SimpleCharStream(Reader stream, int startLine, int startColumn) {
        in = stream;
        line = startLine;
        column = startColumn - 1;
    }

    /** The next character, or -1 at the end. */
    public int read() throws IOException {
        int c;
        if (pushedBack.length() > 0) {
            c = pushedBack.charAt(pushedBack.length() - 1);
            pushedBack.setLength(pushedBack.length() - 1);
        } else
            c = in.read();
        if (c < 0)
            return c;
        prevLine = line;
        prevColumn = column;
        if (c == '\n') {
            line++;
            column = 0;
        } else
            column++;
        return c;
    }

    /** Steps back over the last character read (one step only). */
    public void backup(int c) {
        if (c < 0)
            return;
        pushedBack.append((char) c);
        line = prevLine;
        column = prevColumn;
    }

    /** Line of the last character read. */
    public int getLine() {
        return line;
    }

    /** Column of the last character read. */
    public int getColumn() {
        return column;
    }
}
