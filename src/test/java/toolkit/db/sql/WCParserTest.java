/*
 * Tests WCParser, which turns a where-condition into a CritNode that prints both as an engine
 * formula and as SQL and splits into a server part and a local part. The NameFinder decides for
 * each name where it is evaluated: here a name called Profit that is not a column reference
 * becomes a local formula, and all else is left to TestNameFinder1. Each parse uses a fresh parser
 * built with 1000 and must report no errors.
 */
package toolkit.db.sql;

import static org.junit.Assert.*;

import org.junit.Test;

public class WCParserTest {

    /** Columns go to the database; @Profit is a formula the engine computes; other @names are parameters. */
    private static final NameFinder FINDER = new TestNameFinder1() {
        public boolean isLocalName(MappingName o) {
            // A column named Profit is unaffected; only other names called Profit, such as @Profit
            // in these tests, are marked as formulas and kept local.
            if (!(o instanceof ColumnReference) && o.name.equalsIgnoreCase("Profit")) {
                o.type = MappingName.Formula;
                return true;
            }
            return super.isLocalName(o);
        }
    };

    private static CritNode parse(String condition) {
        WCParser parser = new WCParser(1000);
        CritNode node = parser.parse(FINDER, condition);
        // getErrors stays null on success; the malformed-condition test shows it holds the
        // parser's message otherwise.
        assertNull(parser.getErrors());
        return node;
    }

    @Test
    public void conditionIsSplitIntoDatabaseAndEngineParts() {
        CritNode n = parse("(c.Region = 'West' OR Qty BETWEEN 1 AND 5) AND @Profit > 0 AND Id IN (1, 2)");
        // Traced through: = becomes ==, strings take double quotes, columns take @, BETWEEN 1 AND
        // 5 becomes a >= and <= pair, and the IN list becomes [1,2].
        assertEquals("(@c.Region == \"West\" || (@Qty >= 1 && @Qty <= 5)) && @Profit > 0 && @Id IN [1,2]",
                n.getFormulaString());
        // The local node keeps only the AND operand that refers to the formula; the server node
        // keeps the other operands as SQL.
        assertEquals("@Profit > 0", n.getLocalNode().getFormulaString());
        assertEquals(" ( c.Region = 'West' OR Qty BETWEEN 1 AND 5 ) AND Id IN (1,2)",
                n.getServerNode().getConditionString());
    }

    @Test
    public void parametersPrintWithTheirValues() {
        CritNode n = parse("Region = @pRegion OR upper(Name) <> 'X' AND Id NOT IN @ids");
        CritNode server = n.getServerNode();
        // A parameter is written into the SQL as its name followed by .DEF_VALUE.
        assertEquals("Region = pRegion.DEF_VALUE OR upper(Name) <> 'X' AND Id NOT  IN ids.DEF_VALUE",
                server.getConditionString());
        // In the formula a NOT IN over a parameter is guarded by !ISALL on that parameter, whose
        // name is quoted.
        assertEquals("@Region == @pRegion || upper(@Name) != \"X\" &&  !ISALL(@\"ids\") && @Id NOT IN @\"ids\"",
                n.getFormulaString());
    }

    @Test
    public void simpleComparisonsAreCollected() {
        java.util.Vector stws = new java.util.Vector();
        // Two of the three comparisons are collected; each entry is an Object[] of column
        // reference, operator and value text.
        parse("Orders.Total >= 100 AND Region = @p AND (Qty < 5)").getSTW(stws);
        assertEquals(2, stws.size());
        Object[] first = (Object[]) stws.elementAt(0);
        assertEquals("Orders", ((ColumnReference) first[0]).tab);
        assertEquals(">=", first[1]);
        assertEquals("100", first[2]);
    }

    @Test
    public void malformedConditionIsRefused() {
        WCParser parser = new WCParser(1000);
        // On a syntax error parse gives null, and the error text names the <EOF> found where a
        // value was expected.
        assertNull(parser.parse(FINDER, "Region = "));
        assertTrue(parser.getErrors().indexOf("<EOF>") > 0);
    }

    @Test
    public void orWithAnEnginePartStaysWhollyInTheEngine() {
        CritNode n = parse("Region = 'West' OR @Profit > 0");
        // Because one side of the OR needs the local formula, the whole OR moves to the local node
        // and the server condition is left empty.
        assertEquals("@Region == \"West\" || @Profit > 0", n.getLocalNode().getFormulaString());
        assertEquals("", n.getServerNode().getConditionString());
    }

    @Test
    public void inOnAnAllValueParameterAlwaysHolds() {
        NameFinder all = new TestNameFinder1() {
            public boolean isLocalName(MappingName o) {
                boolean local = super.isLocalName(o);
                // Every parameter is marked as standing for all values.
                o.isAll4Parm = o.type == MappingName.Parameter;
                return local;
            }
        };
        WCParser parser = new WCParser(1000);
        CritNode n = parser.parse(all, "Id IN @ids AND Code NOT IN @codes");
        // An IN on such a parameter is replaced by the always-true 1=1, and a NOT IN by the
        // always-false 1<>1.
        assertEquals(" 1=1  AND  1<>1 ", n.getServerNode().getConditionString());
    }
}
