package toolkit.db;

import java.util.Vector;

/**
 * A small stable insertion sort of a Vector: each element is placed before the first element
 * already placed that it belongs before (SortCompareInterface.isExchangeSortOrder), else at the
 * end. The source Vector is left as it is.
 */
public class MiniSort {
    private Vector result;

    public MiniSort(Vector source, SortCompareInterface order) {
        result = new Vector(source == null ? 0 : source.size());
        for (int i = 0; source != null && i < source.size(); i++) {
            Object e = source.elementAt(i);
            int at = result.size();
            for (int j = 0; j < result.size(); j++)
                if (order.isExchangeSortOrder(e, result.elementAt(j))) {
                    at = j;
                    break;
                }
            result.insertElementAt(e, at);
        }
    }

    /** The sorted elements in a new Vector. */
    public Vector getResult() {
        return result;
    }

    public static Vector sort(Vector source, SortCompareInterface order) {
        return new MiniSort(source, order).getResult();
    }
}
