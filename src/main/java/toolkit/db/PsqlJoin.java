package toolkit.db;

import java.util.Vector;

/**
 * A join condition of a query: column of one table, operator, column of another. The outer-join
 * type uses the values of the SQL parser's join clause (0 inner, 1 right, 2 full, 4 left outer).
 * A SQL-92 join is written in the FROM clause (JOIN ... ON); the others go into the WHERE clause.
 */
public class PsqlJoin {
    private PsqlTable tableFrom;
    private PsqlTable tableTo;
    private PsqlColumn columnFrom;
    private PsqlColumn columnTo;
    private String operator;
    private int outerJoin = 0;
    private boolean sql92 = true;
    private int indexOfTableFrom;
    private int indexOfTableTo;
    private boolean notResolved;

    /** tables is the query's table list; the indexes of both tables in it are kept. */
    public PsqlJoin(Vector tables, PsqlTable tableFrom, PsqlTable tableTo, PsqlColumn columnFrom, PsqlColumn columnTo,
            String operator) {
        this.tableFrom = tableFrom;
        this.tableTo = tableTo;
        this.columnFrom = columnFrom;
        this.columnTo = columnTo;
        this.operator = operator;
        if (tables != null) {
            indexOfTableFrom = tables.indexOf(tableFrom);
            indexOfTableTo = tables.indexOf(tableTo);
        }
    }

    public PsqlTable getTableFrom() { return tableFrom; }
    public void setTableFrom(PsqlTable t) { tableFrom = t; }
    public PsqlTable getTableTo() { return tableTo; }
    public void setTableTo(PsqlTable t) { tableTo = t; }
    public PsqlColumn getColumnFrom() { return columnFrom; }
    public void setColumnFrom(PsqlColumn c) { columnFrom = c; }
    public PsqlColumn getColumnTo() { return columnTo; }
    public void setColumnTo(PsqlColumn c) { columnTo = c; }
    public String getOperator() { return operator; }
    public int getIndexOfTableFrom() { return indexOfTableFrom; }
    public void setIndexOfTableFrom(int i) { indexOfTableFrom = i; }
    public int getIndexOfTableTo() { return indexOfTableTo; }
    public void setIndexOfTableTo(int i) { indexOfTableTo = i; }

    public void setOuterJoin(int type) { outerJoin = type; }
    public boolean isOuterJoin() { return outerJoin != 0; }
    public boolean isLeftOuterJoin() { return outerJoin == 4; }
    public boolean isRightOuterJoin() { return outerJoin == 1; }
    public boolean isFullOuterJoin() { return outerJoin == 2; }
    public boolean isSql92() { return sql92; }
    public void setSql92(boolean b) { sql92 = b; }

    /** A join of a table with itself. */
    public boolean isSelfJoin() {
        return tableFrom == tableTo || (tableFrom != null && tableTo != null && tableFrom.getName() != null
                && tableFrom.getName().equalsIgnoreCase(tableTo.getName()) && tableFrom.getCorrelationName() == null
                && tableTo.getCorrelationName() == null);
    }

    /** This join's operator as written for the connection (see the static form). */
    public String getOperatorString(boolean objectProtocol) {
        return getOperatorString(operator, objectProtocol, isOuterJoin(), sql92, isLeftOuterJoin(), isRightOuterJoin());
    }

    /**
     * The operator as written in a condition: for the object driver protocol in formula form (==,
     * !=); for an outer join written in the WHERE clause (not SQL-92) marked *= (left) or =*
     * (right); otherwise as it is.
     */
    public static String getOperatorString(String op, boolean objectProtocol, boolean outer, boolean sql92,
            boolean left, boolean right) {
        if (objectProtocol)
            return "=".equals(op) ? "==" : "<>".equals(op) ? "!=" : op;
        if (outer && !sql92)
            return left ? "*" + op : right ? op + "*" : op;
        return op;
    }

    /** A copy holding the same tables and columns. */
    public PsqlJoin getCopy() {
        PsqlJoin j = new PsqlJoin(null, tableFrom, tableTo, columnFrom, columnTo, operator);
        j.outerJoin = outerJoin;
        j.sql92 = sql92;
        j.indexOfTableFrom = indexOfTableFrom;
        j.indexOfTableTo = indexOfTableTo;
        return j;
    }

    public void setNotResolved() { notResolved = true; }
    public boolean isNotResolved() { return notResolved; }

    /**
     * The join condition as an unchecked expression: table.column operator table.column, each
     * table named by its correlation name when it has one; null when the expression factory
     * refuses the operator.
     */
    public jet.dataengine.api.expression.IUnCheckedExpression getJoinCondition() {
        try {
            jet.dataengine.api.expression.IExpressionFactory f = jet.dataengine.api.expression.ExpressionFactoryCreator.getIExpressionFactory();
            return f.createUnCheckedBinaryExpression(
                    jet.dataengine.api.expression.ExpressionFactoryCreator.getIOperatorFactory().createUnCheckedOperator(operator),
                    f.createUnCheckedVariableExpression(reference(tableFrom, columnFrom), false),
                    f.createUnCheckedVariableExpression(reference(tableTo, columnTo), false));
        } catch (jet.dataengine.api.expression.ConditionException e) {
            return null;
        }
    }

    private static String reference(PsqlTable t, PsqlColumn c) {
        String table = t.getCorrelationName() != null ? t.getCorrelationName() : t.getName();
        return table + "." + c.getName();
    }
}
