package toolkit.db.sql;

import java.util.Vector;

/**
 * One predicate of a condition. Its items are kept in the order written: operators and keywords
 * as Strings, the values as RowValueConstructor objects; an IN predicate is one PredicateIn and
 * EXISTS has a Subquery.
 */
public class Predicate {
    public static final int COMPARE = 0;
    public static final int BETWEEN = 1;
    public static final int IN = 2;
    public static final int LIKE = 3;
    public static final int NULL_TEST = 4;
    public static final int EXISTS = 5;

    /** Set by isLocal: true when the predicate must be evaluated by the engine. */
    public boolean localId = false;
    int kind = COMPARE;
    Vector items = new Vector();

    void add(Object item) {
        items.addElement(item);
    }

    public boolean isLocal(NameFinder _finder) {
        boolean bLocal = false;
        for (int i = 0; i < items.size(); i++) {
            Object o = items.elementAt(i);
            if (o instanceof RowValueConstructor)
                bLocal |= ((RowValueConstructor) o).isLocal(_finder);
            else if (o instanceof PredicateIn)
                bLocal |= ((PredicateIn) o).isLocal(_finder);
            else if (o instanceof Subquery)
                bLocal |= ((Subquery) o).isLocal(_finder);
        }
        localId = bLocal;
        return bLocal;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++)
            sb.append(i == 0 ? "" : " ").append(items.elementAt(i).toString());
        return sb.toString();
    }

    /** The predicate in formula syntax: == and != for comparisons, a range test for BETWEEN. */
    public String toFmlString() {
        if (kind == BETWEEN) {
            String v = fml(0);
            String range = "(" + v + " >= " + fml(2) + " && " + v + " <= " + fml(4) + ")";
            return "NOT BETWEEN".equals(items.elementAt(1)) ? "!" + range : range;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.size(); i++)
            sb.append(i == 0 ? "" : " ").append(fml(i));
        return sb.toString();
    }

    private String fml(int i) {
        Object o = items.elementAt(i);
        if (o instanceof RowValueConstructor)
            return ((RowValueConstructor) o).toFmlString();
        if (o instanceof PredicateIn)
            return ((PredicateIn) o).toFmlString();
        if (o instanceof Subquery)
            return ((Subquery) o).toFmlString();
        String s = (String) o;
        if (kind == COMPARE && s.equals("="))
            return "==";
        if (kind == COMPARE && (s.equals("<>") || s.equals("!=")))
            return "!=";
        return s;
    }

    /**
     * Collects a simple "column operator literal" comparison as { MappingName, operator, literal }.
     */
    public void getSTW(Vector stws) {
        if (kind != COMPARE || items.size() != 3)
            return;
        ValueExpression left = ((RowValueConstructor) items.elementAt(0)).getSingle();
        ValueExpression right = ((RowValueConstructor) items.elementAt(2)).getSingle();
        MappingName mn = left == null ? null : left.getSingleName();
        String literal = right == null ? null : right.getSingleLiteral();
        if (mn != null && literal != null)
            stws.addElement(new Object[] { mn, items.elementAt(1), literal });
    }
}
