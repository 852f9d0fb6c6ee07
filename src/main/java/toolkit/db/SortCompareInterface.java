package toolkit.db;

/**
 * The order MiniSort sorts by, given by the objects being sorted.
 */
public interface SortCompareInterface {
    /** True when o1 belongs before o2. */
    boolean isExchangeSortOrder(Object o1, Object o2);

    boolean isLargerOrEqual(Object o1, Object o2);

    boolean isLessOrEqual(Object o1, Object o2);
}
