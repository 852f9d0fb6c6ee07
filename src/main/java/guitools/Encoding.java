package guitools;

import java.nio.charset.Charset;

/**
 * The text encoding of the platform.
 */
public class Encoding {
    /** The name of the platform's default encoding. */
    public static String getEncoding() {
        return Charset.defaultCharset().name();
    }
}
