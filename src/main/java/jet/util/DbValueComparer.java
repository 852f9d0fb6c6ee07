package jet.util;

import jet.connect.DbValue;

/**
 * A condition on one column: the column name, a comparison operator (an index into
 * {@link #strOper}) and the value compared with.
 */
public class DbValueComparer {
    /** The comparison operators, by index; 0 is equality. */
    public static final String[] strOper = { "=", "<>", ">", ">=", "<", "<=" };

    public String columnName;
    public int operator;
    public DbValue value;

    /** The index of the operator written as name (surrounding blanks ignored), or -1. */
    public static int getOperatorForName(String name) {
        String n = name == null ? "" : name.trim();
        for (int i = 0; i < strOper.length; i++)
            if (strOper[i].equals(n))
                return i;
        return -1;
    }
}
