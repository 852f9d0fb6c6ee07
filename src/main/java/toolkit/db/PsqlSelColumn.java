package toolkit.db;

import java.util.Vector;

/**
 * A column of a query's select list: a table column, or a computed column (compCol) given by a
 * SQL expression. superMappingName names the table column it came from; vConditions holds the
 * conditions set on it.
 */
public class PsqlSelColumn extends PsqlColumn {
    public Vector vConditions = new Vector();
    private boolean compCol;
    private String expressionOfCompCol;
    private String superMappingName;
    /** The table as the stored definition names it (before the column is bound to a table). */
    public String sTableName;
    public String qualifier;
    public String owner;
    public String tableCorrName;
    /** Position of the column's table in the query's table list. */
    public int tableIndex;
    /** True once the column's SQL type was taken from a result set. */
    public boolean isTypeSet;
    private boolean notResolved;
    private boolean aggregateColumn;

    public PsqlSelColumn() {
    }

    public PsqlSelColumn(PsqlTable table, PsqlColumn column) {
        super(column.name, column.type, column.type_name, column.precision, column.length, column.scale, column.radix,
                column.nullable, column.remarks, column.array);
        this.table = table;
        this.superMappingName = column.getMappingName();
    }

    public PsqlSelColumn(PsqlTable table, String name, int type, String typeName, int precision, int length, int scale,
            int radix, int nullable, String remarks, boolean array) {
        super(name, type, typeName, precision, length, scale, radix, nullable, remarks, array);
        this.table = table;
    }

    public PsqlTable getPsqlTable() { return table; }
    /** The table name the definition gives, else the bound table's name. */
    public String getTableName() { return sTableName != null ? sTableName : table == null ? null : table.getName(); }
    public String getQualifier() { return qualifier != null || table == null ? qualifier : table.getQualifier(); }
    public String getOwner() { return owner != null || table == null ? owner : table.getOwner(); }
    public String getTableCorrName() { return tableCorrName != null || table == null ? tableCorrName : table.getCorrelationName(); }
    public void setNotResolved() { notResolved = true; }
    public boolean isNotResolved() { return notResolved; }
    public void setAggregateColumn(boolean b) { aggregateColumn = b; }
    public boolean isCompCol() { return compCol; }
    public void setCompCol(boolean b) { compCol = b; }
    public String getExpressionOfCompCol() { return expressionOfCompCol; }
    public void setExpressionOfCompCol(String e) { expressionOfCompCol = e; }
    public String getSuperMappingName() { return superMappingName; }
    public void setSuperMappingName(String s) { superMappingName = s; }
    public Vector getConditionsVector() { return vConditions; }

    /** True when the expression calls an aggregate function (SUM, COUNT, AVG, MIN, MAX). */
    public static boolean isAggrExpression(String expression) {
        return expression != null
                && java.util.regex.Pattern.compile("(?i)\\b(SUM|COUNT|AVG|MIN|MAX)\\s*\\(").matcher(expression).find();
    }

    /** A copy whose table is the table of tables that matches this column's table. */
    public PsqlSelColumn getCopy(Vector tables) {
        PsqlSelColumn c = copyShell();
        c.name = name; c.type = type; c.type_name = type_name; c.precision = precision; c.length = length;
        c.scale = scale; c.radix = radix; c.nullable = nullable; c.remarks = remarks; c.array = array;
        c.mappingName = mappingName; c.showMappingName = showMappingName;
        c.table = table == null ? null : PsqlTable.getTableByTable(tables, table);
        c.vConditions = (Vector) vConditions.clone();
        c.compCol = compCol; c.expressionOfCompCol = expressionOfCompCol; c.superMappingName = superMappingName;
        c.sTableName = sTableName; c.qualifier = qualifier; c.owner = owner; c.tableCorrName = tableCorrName;
        c.tableIndex = tableIndex; c.isTypeSet = isTypeSet; c.aggregateColumn = aggregateColumn;
        c.notResolved = notResolved;
        return c;
    }

    /** A new empty column of this column's class, for getCopy. */
    protected PsqlSelColumn copyShell() {
        return new PsqlSelColumn();
    }

    /** The column of cols with this mapping name (ignoring case), or null. */
    public static PsqlSelColumn getSelColByMappingName(Vector cols, String mappingName) {
        for (int i = 0; cols != null && mappingName != null && i < cols.size(); i++) {
            PsqlSelColumn c = (PsqlSelColumn) cols.elementAt(i);
            if (c != null && mappingName.equalsIgnoreCase(c.getMappingName()))
                return c;
        }
        return null;
    }

    /** The table column of cols named "table.column" by database names (ignoring case), or null. */
    public static PsqlSelColumn getSelColByDBColumnName(Vector cols, String dbColumnName) {
        for (int i = 0; cols != null && dbColumnName != null && i < cols.size(); i++) {
            PsqlSelColumn c = (PsqlSelColumn) cols.elementAt(i);
            if (c != null && !c.isCompCol() && c.table != null && dbColumnName.equalsIgnoreCase(c.table.getName() + "." + c.getName()))
                return c;
        }
        return null;
    }
}
