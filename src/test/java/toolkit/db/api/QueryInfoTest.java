/*
 * Checks that QueryInfo holds the parts of a query: tables, columns, joins, ordering, parameters,
 * formulas and QBE criteria. Tables and columns are linked by name or alias, and later calls find
 * entities by name without regard to case. Repeated criteria on one column are merged.
 */
package toolkit.db.api;

import static org.junit.Assert.*;

import org.junit.Test;

public class QueryInfoTest {

    @Test
    public void holdsTheQueryParts() {
        QueryInfo q = new QueryInfo();
        q.addTable("Orders o", "Orders", "o", "sales", null);
        q.addTable("Customers", "Customers", null, "sales", null);
        // The table is given as "O" while its alias is "o", so the column is linked to the Orders
        // table regardless of case.
        q.addColumn("o.Id", "Id", "OrderId", true, "O", 0);
        q.addColumn("Customers.Id", "Id", "CustId", false, "customers", 1);
        q.addColumn("o.Note", "Note", "Note", false, "o", -Integer.MAX_VALUE);
        // The join operands are given as mapping names in other case, and resolve to the columns
        // OrderId and CustId.
        q.addJoin("orderid", "=", "CUSTID", 0, false, true);
        q.addOrderBy("custid", "DESC");
        q.addParameter("pRegion", "Region", "West");
        // The parameter is found by name ignoring case, so this replaces West with East.
        q.updateParameterValue("PREGION", "East");
        q.addFormula("Total", "calcTotal", true);

        assertEquals(2, q.getTables().length);
        assertEquals("Orders", q.getColumn("ORDERID").getTable().getTableName());
        ColumnInfo[] select = q.getSelectColumns();
        // getSelectColumns() returns two of the three columns; the false overload returns all
        // three.
        assertEquals(2, select.length);
        assertEquals("CustId", select[1].getMappingName());
        assertEquals(3, q.getSelectColumns(false).length);
        JoinInfo join = q.getJoins()[0];
        assertEquals("OrderId", join.getLeftOperand().getMappingName());
        assertEquals("CustId", join.getRightOperand().getMappingName());
        assertEquals("DESC", q.getOrderBys()[0].getSortDirection());
        assertEquals("East", ((ParameterInfo) q.getEntityByName("pregion")).getValue());
        // formula names are found ignoring case, like the other entities
        assertEquals("calcTotal", ((FormulaInfo) q.getEntityByName("total")).getFunctionName());
    }

    @Test
    public void repeatedCriteriaOfOneColumnShareOneQbe() {
        QueryInfo q = new QueryInfo();
        q.addColumn("Qty", "Qty", "Qty", false, null, 0);
        q.addQbeCriterion("qty", 1, "10");
        // "qty" and "QTY" name the same column, so both criteria go into one QBE.
        q.addQbeCriterion("QTY", 2, "20");
        QBEInfo[] qbes = q.getQbes();
        assertEquals(1, qbes.length);
        assertEquals(2, qbes[0].getCriterionCount());
        // Index 1 holds the second criterion, the one given number 2 with value "20".
        assertEquals("20", qbes[0].getValue(1));
    }
}
