package jet.util;

import java.io.IOException;

/**
 * Bytes that can be read at any position: a result file on disk or one fetched from a server.
 */
public interface RandomInputable {
    /** Number of bytes. */
    long length() throws IOException;

    /** Reads up to len bytes at pos into b[off..]; returns the count read, -1 at the end. */
    int read(long pos, byte[] b, int off, int len) throws IOException;

    void close() throws IOException;
}
