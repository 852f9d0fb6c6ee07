package jet.util;

/**
 * Long-form licence keys. This build decodes no licence key: {@link #decode(byte[])} answers null,
 * which the licence check takes as a key it cannot read, so the check refuses.
 */
public class BaseX {
    /**
     * @param key the long-form key bytes
     * @return null: no key is decoded by this build
     */
    public static byte[] decode(byte[] key) {
        return null;
    }
}
