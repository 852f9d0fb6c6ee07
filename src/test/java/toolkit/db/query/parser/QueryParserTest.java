/*
 * Exercises QueryParser on SQL text: each test builds a parser over a StringReader, parses one
 * whole statement with QueryStatement, and walks the resulting node tree by child index and cast,
 * checking the text and kinds each node records. The indexes pin the tree shape, with the where
 * clause at child 3 after a set quantifier and at child 2 without one, so a grammar change that
 * adds or drops a node shifts them. The static parseColumn is checked to give a column node for a
 * bare reference and null for any other expression.
 */
package toolkit.db.query.parser;

import static org.junit.Assert.*;

import java.io.StringReader;

import org.junit.Test;

public class QueryParserTest {

    /**
     * A syntax error surfaces from here as ParseException, which the last test relies on.
     */
    private static ASTQueryStatement parse(String sql) throws ParseException {
        return new QueryParser(new StringReader(sql)).QueryStatement();
    }

    @Test
    public void selectIsParsedIntoClauseNodes() throws Exception {
        ASTQueryStatement q = parse("SELECT DISTINCT c.Name AS \"Customer\", o.*, amount * 2 "
                + "FROM sales.Customers c LEFT OUTER JOIN Orders o ON c.Id = o.CustId "
                + "WHERE (c.Region = 'West' OR c.Region = @Region) AND o.Total BETWEEN 10 AND 20 "
                + "ORDER BY 1 DESC");
        // DISTINCT becomes the statement's first child, which is why the where and order-by
        // clauses sit at indexes 3 and 4 in this test.
        assertEquals("DISTINCT", ((ASTSetQuantifier) q.jjtGetChild(0)).getQuantifier());

        ASTSelectList list = q.getSelectList();
        ASTDerivedColumn name = (ASTDerivedColumn) list.jjtGetChild(0);
        // The expression keeps its qualifier as written, and the alias is stored without its
        // double quotes.
        assertEquals("c.Name", name.getExpression());
        assertEquals("Customer", name.getAliasName());
        // A table wildcard is its own node kind rather than a derived column, so this cast checks
        // how o.* was classified.
        assertEquals("o.*", ((ASTAllColumnsOfOneTable) list.jjtGetChild(1)).getImage());
        assertEquals("amount * 2", ((ASTDerivedColumn) list.jjtGetChild(2)).getExpression());

        ASTFromClause from = q.getFromClause();
        ASTTableReference customers = (ASTTableReference) from.jjtGetChild(0);
        // A two-part name splits into schema and table, and the alias is taken without an AS
        // keyword.
        assertEquals("sales", customers.getSchemaName());
        assertEquals("Customers", customers.getTableName());
        assertEquals("c", customers.getAliasName());
        // The join clause follows the first table as the from clause's second child, and its ON
        // predicate is its child at index 1.
        ASTQualifiedJoinClause join = (ASTQualifiedJoinClause) from.jjtGetChild(1);
        assertEquals(ASTQualifiedJoinClause.LEFT_OUTER_JOIN, join.getJoinType());
        assertEquals("LEFT OUTER JOIN", join.getImage());
        ASTJoinPredicate on = (ASTJoinPredicate) join.jjtGetChild(1);
        assertEquals("c.Id = o.CustId", on.getImage());
        // getColumnTo is the column on the right of the ON comparison.
        assertEquals("CustId", on.getColumnTo().getColumnName());

        ASTSearchCondition where = (ASTSearchCondition) q.jjtGetChild(3).jjtGetChild(0);
        assertEquals("(c.Region = 'West' OR c.Region = @Region) AND o.Total BETWEEN 10 AND 20", where.getExpression());
        // AND makes the two operands factors of one boolean term, while the parenthesized OR stays
        // a nested search condition inside the first factor instead of being flattened.
        ASTBooleanTerm term = (ASTBooleanTerm) where.jjtGetChild(0);
        ASTBooleanFactor first = (ASTBooleanFactor) term.jjtGetChild(0);
        assertTrue(first.jjtGetChild(0) instanceof ASTSearchCondition);
        ASTPredicate between = (ASTPredicate) ((ASTBooleanFactor) term.jjtGetChild(1)).jjtGetChild(0);
        // The AND inside BETWEEN 10 AND 20 belongs to the predicate and is not read as a second
        // boolean operator.
        assertEquals(ASTPredicate.TYPE_BETWEEN, between.getType());
        assertEquals("o.Total BETWEEN 10 AND 20", between.getExpression());

        ASTSortSpecification sort = (ASTSortSpecification) q.jjtGetChild(4).jjtGetChild(0);
        assertEquals("1 DESC", sort.getImage());
    }

    @Test
    public void comparisonKeepsItsQuantifier() throws Exception {
        ASTQueryStatement q = parse("select a from t where not a >= any (select b from u where (b > 1))");
        // The four steps go from where clause to search condition, boolean term and boolean
        // factor.
        ASTBooleanFactor f = (ASTBooleanFactor) q.jjtGetChild(2).jjtGetChild(0).jjtGetChild(0).jjtGetChild(0);
        ASTComparisonPredicate p = (ASTComparisonPredicate) f.jjtGetChild(0);
        // NOT is kept as the factor's prefix, not as a node of its own.
        assertEquals("NOT", f.getPrefix());
        // The ANY quantifier is folded into the operator string in upper case, although the input
        // is lower case.
        assertEquals(">= ANY", p.getOperator());
        // The subquery is kept as raw text, parentheses and original case included.
        assertEquals("(select b from u where (b > 1))", p.getRightExpression());
    }

    @Test
    public void parseColumnAcceptsOnlyBareReferences() {
        // Four parts are read as catalog, schema, table and column; the quoted part loses its
        // quotes but keeps its inner space.
        ASTColumnReference c = (ASTColumnReference) QueryParser.parseColumn("cat.sch.\"Order Lines\".Qty");
        assertEquals("cat", c.getCatalogName());
        assertEquals("Order Lines", c.getTableName());
        assertEquals("Qty", c.getColumnName());
        assertEquals('@', ((ASTJRColumnReference) QueryParser.parseColumn("@Total")).getPrefix());
        // The image of MODULE.T.C has a space where the first dot was, so getImage is not the
        // input echoed back.
        assertEquals("MODULE T.C", QueryParser.parseColumn("MODULE.T.C").getImage());
        // Anything beyond a single column reference, such as arithmetic or a string literal, gives
        // null rather than an exception.
        assertNull(QueryParser.parseColumn("a + 1"));
        assertNull(QueryParser.parseColumn("'text'"));
    }

    @Test(expected = ParseException.class)
    public void malformedStatementIsRefused() throws Exception {
        // The text ends where a table name is required, so parsing must fail instead of returning
        // a partial tree.
        parse("SELECT a FROM");
    }
}
