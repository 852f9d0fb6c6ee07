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
    public String getTableName() { return table == null ? null : table.getName(); }
    public boolean isCompCol() { return compCol; }
    public void setCompCol(boolean b) { compCol = b; }
    public String getExpressionOfCompCol() { return expressionOfCompCol; }
    public void setExpressionOfCompCol(String e) { expressionOfCompCol = e; }
    public String getSuperMappingName() { return superMappingName; }
    public void setSuperMappingName(String s) { superMappingName = s; }
    public Vector getConditionsVector() { return vConditions; }
}
