/*
 * Holds the values on one side of a predicate and prints them as SQL or as a formula; a single
 * value prints bare.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * The value side of a predicate: one value expression, or several written as ( a, b ).
 */
public class RowValueConstructor {
    private Vector values = new Vector();

    public void add(ValueExpression ve) {
        values.addElement(ve);
    }

    /** The single value expression, or null when there are several. */
    public ValueExpression getSingle() {
        return values.size() == 1 ? (ValueExpression) values.elementAt(0) : null;
    }

    /**
     * Visits every value, with no early exit; an empty list gives false.
     */
    public boolean isLocal(NameFinder _finder) {
        boolean bLocal = false;
        for (int i = 0; i < values.size(); i++)
            bLocal |= ((ValueExpression) values.elementAt(i)).isLocal(_finder);
        return bLocal;
    }

    public String toString() {
        return join(false);
    }

    public String toFmlString() {
        return join(true);
    }

    /**
     * Two values a and b print as "(a, b)" in SQL and as "[a, b]" in formula form; no values give
     * "()" or "[]".
     */
    private String join(boolean fml) {
        if (values.size() == 1)
            return fml ? ((ValueExpression) values.elementAt(0)).toFmlString() : values.elementAt(0).toString();
        StringBuffer sb = new StringBuffer(fml ? "[" : "(");
        for (int i = 0; i < values.size(); i++) {
            ValueExpression ve = (ValueExpression) values.elementAt(i);
            sb.append(i == 0 ? "" : ", ").append(fml ? ve.toFmlString() : ve.toString());
        }
        return sb.append(fml ? "]" : ")").toString();
    }
}
