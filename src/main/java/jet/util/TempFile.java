package jet.util;

import java.io.File;
import java.io.IOException;

/** Makes uniquely named temporary files in a given folder. */
public class TempFile {
    private final File dir;
    private final String prefix;
    private final String suffix;

    /** Files in dir whose names start with prefix and end with ".tmp". */
    public TempFile(String dir, String prefix) {
        this(dir, prefix, ".tmp");
    }

    public TempFile(String dir, String prefix, String suffix) {
        this.dir = new File(dir);
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /** Creates a new empty file (and the folder when missing) and returns it. */
    public File createTempFile() throws IOException {
        dir.mkdirs();
        String p = prefix == null ? "tmp" : prefix;
        return File.createTempFile(p.length() < 3 ? p + "___".substring(p.length()) : p, suffix, dir);
    }
}
