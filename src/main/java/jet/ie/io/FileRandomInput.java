/*
 * Wraps a file opened read-only at construction, serving reads at any position until close.
 */
package jet.ie.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.util.RandomInputable;

/**
 * A file read at any position.
 */
public class FileRandomInput implements RandomInputable {
    private final File file;
    private final RandomAccessFile raf;

    public FileRandomInput(File file) throws IOException {
        this.file = file;
        this.raf = new RandomAccessFile(file, "r");
    }

    /** The file read. */
    public File getFile() {
        return file;
    }

    public long length() throws IOException {
        return raf.length();
    }

    /**
     * Each read seeks first, so calls need no order; it returns -1 at end of file and may fill
     * fewer than len bytes.
     */
    public int read(long pos, byte[] b, int off, int len) throws IOException {
        raf.seek(pos);
        return raf.read(b, off, len);
    }

    public void close() throws IOException {
        raf.close();
    }
}
