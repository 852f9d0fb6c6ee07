package jet.parameter.definition;

import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Holds the bind column and sort info defined for one parameter. Either can be null, meaning it is
 * not defined.
 */
public class Definition
{
    private ParamDesc paramDesc;

    public Definition(ParamDesc paramDesc)
    {
        this.paramDesc = paramDesc;
    }

    private BindColumn defineBindColumn;
    public BindColumn getBindColumn() {
        return this.defineBindColumn;
    }

    /**
     * define value list binds to a query.
     * @param queryName Query object name.
     * @param valueColumn The column to be used as value for the parameter.
     * @param displayColumns The columns to be displayed in the value list.
     * @param bindType The bind type.
     */
    public void defineBindColumn(String queryName, String valueColumn, Vector displayColumns, int bindType)
    {
        // The existing holder is reused, so an object already returned by getBindColumn sees the
        // new settings. All four fields are overwritten on every call.
        if (null == this.defineBindColumn) {
            this.defineBindColumn = new BindColumn();
        }

        this.defineBindColumn.setQueryName(queryName);
        this.defineBindColumn.setValueColumn(valueColumn);
        this.defineBindColumn.setDisplayColumns(displayColumns);
        this.defineBindColumn.setBindType(bindType);
    }

    /**
     * @see defineBindColumn(String,String,Vector,int)
     * set the parameter attribute that indicates a column in a query is used for acquiring value list items.
     * the bind type is 1
     */
    public void defineBindColumn(String queryName, String valueColumn, Vector displayColumns)
    {
        defineBindColumn(queryName, valueColumn, displayColumns, 1);
    }

    /**
     * remove the parameter attribute that indicates a column in a query is used for acquiring value list items.
     */
    public void unDefineBindColumn()
    {
        // Once this is null, ParameterRuntime.loadValueList asks the universe parameter to bind a
        // query again.
        this.defineBindColumn = null;
    }

    private ValueListSortInfo defineSortInfo = null;
    public void defineSortInfo(int type, Vector sortByColumns)
    {
        if (null == this.defineSortInfo) {
            this.defineSortInfo = new ValueListSortInfo();
        }
        this.defineSortInfo.setSortInfo(type, sortByColumns);
    }

    public ValueListSortInfo getSortInfo()
    {
        return this.defineSortInfo;
    }

    public void clearSortInfo()
    {
        this.defineSortInfo = null;
    }

    /**
     * Only defined parts are copied. A null bind column or sort info here leaves the target's
     * current one in place rather than clearing it.
     */
    public void copyTo(Definition def)
    {
        if(this.defineBindColumn != null)
        {
            def.defineBindColumn(defineBindColumn.getQueryName(), defineBindColumn.getValueColumn(), defineBindColumn.getDisplayColumns(), defineBindColumn.getBindType());
        }
        if(null != this.defineSortInfo) {
            def.defineSortInfo(this.defineSortInfo.getSortType(), this.defineSortInfo.getSortByColumns());
        }
    }
}
