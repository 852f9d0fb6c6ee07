package jet.jetc;

/**
 * Facts of the binary template format. A file starts with the magic number 0xFACEFADE and its
 * format version (major version in the high 16 bits, minor version in the low 16 bits).
 */
public class BinaryJetC {
    /** The magic number a binary template starts with. */
    public static final int MAGIC = 0xFACEFADE;
    /** The oldest format version this reader takes. */
    public static final int OLDEST_VERSION = 1;
    /** The newest format version this reader takes. */
    public static final int CURRENT_VERSION = 65568;
    /** The encoding of the strings of templates of version 65540 and later. */
    public static final String ENCODING = "UTF-8";

    /** Whether this reader takes templates of the version. */
    public static boolean isCompatibleJetC(int version) {
        return version >= OLDEST_VERSION && version <= CURRENT_VERSION;
    }
}
