package jet.parameter.definition;

import java.util.Vector;

/**
 * Binds a parameter's value list to a query: the column giving the values, the columns shown
 * with them, and the bind type.
 */
public class BindColumn
{
    private String queryName;
    private String valueColumn;
    private Vector displayColumns = new Vector();
    private int bindType;

    public String getQueryName() { return queryName; }
    public void setQueryName(String queryName) { this.queryName = queryName; }
    public String getValueColumn() { return valueColumn; }
    public void setValueColumn(String valueColumn) { this.valueColumn = valueColumn; }
    public Vector getDisplayColumns() { return displayColumns; }

    /** A null list is kept as an empty one. */
    public void setDisplayColumns(Vector displayColumns) {
        this.displayColumns = displayColumns == null ? new Vector() : displayColumns;
    }

    public int getBindType() { return bindType; }
    public void setBindType(int bindType) { this.bindType = bindType; }

    /** The value column, then the display columns, each once (ignoring case). */
    public String[] getAllColumnNames() {
        Vector v = new Vector();
        if (valueColumn != null)
            v.add(valueColumn);
        for (int i = 0; i < displayColumns.size(); i++) {
            String c = (String) displayColumns.elementAt(i);
            boolean seen = false;
            for (int j = 0; j < v.size() && !seen; j++)
                seen = ((String) v.elementAt(j)).equalsIgnoreCase(c);
            if (!seen)
                v.add(c);
        }
        return (String[]) v.toArray(new String[v.size()]);
    }
}
