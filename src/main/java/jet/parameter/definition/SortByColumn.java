package jet.parameter.definition;

/**
 * A column a parameter's value list is sorted by.
 */
public class SortByColumn
{
    private String sortByColumn;

    public SortByColumn(String sortByColumn) {
        this.sortByColumn = sortByColumn;
    }

    public String getSortByColumn() { return sortByColumn; }
}
