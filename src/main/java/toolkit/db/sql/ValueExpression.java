package toolkit.db.sql;

import java.util.Vector;

/**
 * A value expression of a condition: literals, operators and names in the order written. Names
 * are MappingName objects, so the expression prints with their resolved values.
 */
public class ValueExpression {
    private Vector parts = new Vector();
    private Vector gaps = new Vector();

    /** Appends a part: a String (literal or operator), a MappingName or a nested expression. */
    public void add(Object part, boolean spaceBefore) {
        parts.addElement(part);
        gaps.addElement(Boolean.valueOf(spaceBefore));
    }

    public int size() {
        return parts.size();
    }

    /** True when any name in the expression is evaluated by the engine, not the database. */
    public boolean isLocal(NameFinder _finder) {
        boolean bLocal = false;
        for (int i = 0; i < parts.size(); i++) {
            Object o = parts.elementAt(i);
            if (o instanceof MappingName)
                bLocal |= ((MappingName) o).isLocal(_finder);
            else if (o instanceof ValueExpression)
                bLocal |= ((ValueExpression) o).isLocal(_finder);
        }
        return bLocal;
    }

    /** The only part when it is a name, else null. */
    public MappingName getSingleName() {
        return parts.size() == 1 && parts.elementAt(0) instanceof MappingName ? (MappingName) parts.elementAt(0) : null;
    }

    /** The only part when it is a number or string literal, else null. */
    public String getSingleLiteral() {
        if (parts.size() != 1 || !(parts.elementAt(0) instanceof String))
            return null;
        String s = (String) parts.elementAt(0);
        return s.length() > 0 && (s.charAt(0) == '\'' || s.charAt(0) == '.' || Character.isDigit(s.charAt(0))) ? s : null;
    }

    public String toString() {
        return join(false);
    }

    /** The expression in formula syntax: names as @name, strings in double quotes. */
    public String toFmlString() {
        return join(true);
    }

    private String join(boolean fml) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            Object o = parts.elementAt(i);
            if (((Boolean) gaps.elementAt(i)).booleanValue())
                sb.append(' ');
            if (!fml)
                sb.append(o.toString());
            else if (o instanceof MappingName)
                sb.append(((MappingName) o).toFmlString());
            else if (o instanceof ValueExpression)
                sb.append(((ValueExpression) o).toFmlString());
            else
                sb.append(SqlTools.toFmlLiteral((String) o));
        }
        return sb.toString();
    }
}
