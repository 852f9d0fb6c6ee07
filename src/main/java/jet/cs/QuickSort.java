package jet.cs;

import java.util.Collections;
import java.util.Vector;

/**
 * Sorts vectors of strings.
 */
public class QuickSort {
    /**
     * A sorted copy of v (by the strings' text, case ignored).
     *
     * @param ascending true for A to Z, false for Z to A
     */
    public static Vector sort(Vector v, boolean ascending) {
        Vector r = new Vector(v);
        Collections.sort(r, (a, b) -> String.valueOf(a).compareToIgnoreCase(String.valueOf(b)));
        if (!ascending)
            Collections.reverse(r);
        return r;
    }
}
