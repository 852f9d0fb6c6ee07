package jet.parameter.definition;

import java.util.Vector;

/**
 * How a parameter's value list is sorted: the sort type and, for sorting by columns (type 3),
 * the SortByColumn list.
 */
public class ValueListSortInfo
{
    private int sortType;
    private Vector sortByColumns = new Vector();

    public void setSortInfo(int sortType, Vector sortByColumns) {
        this.sortType = sortType;
        this.sortByColumns = sortByColumns == null ? new Vector() : sortByColumns;
    }

    public int getSortType() { return sortType; }
    public Vector getSortByColumns() { return sortByColumns; }
}
