/*
 * Checks that MiniSort orders a vector with a caller-supplied comparison, keeps items that compare
 * equal in their input order, and leaves the input vector as it was.
 */
package toolkit.db;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class MiniSortTest {

    @Test
    public void sortsByTheCallersOrderKeepingEqualsInPlace() {
        SortCompareInterface byLength = new SortCompareInterface() {
            // Returns true when a is shorter than b, and the assertion below shows this gives
            // ascending length.
            public boolean isExchangeSortOrder(Object a, Object b) { return a.toString().length() < b.toString().length(); }
            public boolean isLargerOrEqual(Object a, Object b) { return false; }
            public boolean isLessOrEqual(Object a, Object b) { return false; }
        };
        Vector v = new Vector(Arrays.asList("ccc", "a", "bb", "x", "dddd"));
        // "a" and "x" are both one character and stay in input order; the sorted result is a new
        // vector.
        assertEquals(Arrays.asList("a", "x", "bb", "ccc", "dddd"), MiniSort.sort(v, byLength));
        // The input vector still starts with "ccc", so it was not sorted in place.
        assertEquals("ccc", v.elementAt(0));
    }
}
