package jet.util;

/**
 * Blank-string tests used when building SQL text.
 */
public class StringTools {
    /** True when s is empty or holds only white space; null is not "all spaces". */
    public static boolean allSpaces(String s) {
        return s != null && s.trim().length() == 0;
    }

    /** True when s is null, empty or only white space. */
    public static boolean nullOrAllSpaces(String s) {
        return s == null || s.trim().length() == 0;
    }
}
