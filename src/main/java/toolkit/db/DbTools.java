package toolkit.db;

import java.util.Vector;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for writing names into SQL text.
 */
public class DbTools {
    /** Default quote character for names. */
    public static String sQuoteChar = "\"";
    /** Default characters, besides letters, digits and '_', allowed in an unquoted name. */
    public static String sExtraNameChar = "";
    /** Default extra reserved words, comma separated. */
    public static String strExtraKeywords = "";

    private static final Set SQL_KEYWORDS = new HashSet(Arrays.asList(new String[] {
        "ALL", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", "CASE", "CROSS", "DELETE", "DESC",
        "DISTINCT", "ELSE", "END", "ESCAPE", "EXCEPT", "EXISTS", "FALSE", "FROM", "FULL", "GROUP",
        "HAVING", "IN", "INNER", "INSERT", "INTERSECT", "INTO", "IS", "JOIN", "LEFT", "LIKE", "NATURAL",
        "NOT", "NULL", "ON", "OR", "ORDER", "OUTER", "RIGHT", "SELECT", "SET", "SOME", "TABLE", "THEN",
        "TRUE", "UNION", "UNIQUE", "UPDATE", "USING", "VALUES", "WHEN", "WHERE" }));

    /**
     * The name as SQL text: quoted with quoteChar when it holds a character other than a letter, a
     * digit, '_' or one of extraNameChars, starts with a digit, or is a reserved word (standard or
     * listed in extraKeywords, comma separated). A name already quoted is left as it is.
     */
    public static String quotedWhenNeed(String name, String extraNameChars, String quoteChar, String extraKeywords) {
        if (name == null || name.length() == 0 || quoteChar == null || quoteChar.length() == 0)
            return name;
        if (name.length() > 1 && name.startsWith(quoteChar) && name.endsWith(quoteChar))
            return name;
        boolean need = Character.isDigit(name.charAt(0));
        for (int i = 0; !need && i < name.length(); i++) {
            char c = name.charAt(i);
            need = !(Character.isLetterOrDigit(c) || c == '_' || (extraNameChars != null && extraNameChars.indexOf(c) >= 0));
        }
        String upper = name.toUpperCase();
        if (!need && SQL_KEYWORDS.contains(upper))
            need = true;
        if (!need && extraKeywords != null) {
            String[] extra = extraKeywords.split(",");
            for (int i = 0; !need && i < extra.length; i++)
                need = extra[i].trim().equalsIgnoreCase(name);
        }
        return need ? quoteChar + name + quoteChar : name;
    }

    /** True when both are null or both equal ignoring case. */
    public static boolean isStringSame(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * A correlation name for a second use of a table: its name's letters, digits and '_' (at most
     * 20) followed by '_' and n, such as ORDERS_100 for "sales.ORDERS" and 100.
     */
    public static String getCorrelationNameOfTable(int n, String tableName) {
        StringBuffer sb = new StringBuffer();
        String base = tableName == null ? "" : tableName.substring(tableName.lastIndexOf('.') + 1);
        for (int i = 0; i < base.length() && sb.length() < 20; i++) {
            char c = base.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_')
                sb.append(c);
        }
        if (sb.length() == 0 || Character.isDigit(sb.charAt(0)))
            sb.insert(0, 'T');
        return sb.append('_').append(n).toString();
    }

    /**
     * True when the JDBC URL is one the object driver (com.mirevo.jdbc.obj.ObjectDriver) takes,
     * as the registered drivers tell; false when no registered driver takes it.
     */
    public static boolean isMirevoObjProtocal(String url) {
        if (url == null)
            return false;
        try {
            return DriverManager.getDriver(url).getClass().getName().equals("com.mirevo.jdbc.obj.ObjectDriver");
        } catch (SQLException e) {
            return false;
        }
    }

    /** The text as a SQL string literal: quoted with ', inner quotes doubled; NULL for null. */
    public static String makeSqlString(String s) {
        return s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
    }

    /** The elements of a, then those of b (either may be null). */
    public static Vector concatVectors(Vector a, Vector b) {
        Vector v = new Vector();
        if (a != null)
            v.addAll(a);
        if (b != null)
            v.addAll(b);
        return v;
    }

    /**
     * AND conditions kept as quadruples (logic, left, operator, right) as WHERE text, e.g. [AND, A,
     * =, 1, OR, B, >, 2] gives "A = 1 OR B > 2" (the first logic is not written); null when empty.
     */
    public static String convertToAndExpressionString(Vector quads) {
        if (quads == null || quads.size() < 4)
            return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i + 3 < quads.size(); i += 4) {
            if (i > 0)
                sb.append(' ').append(quads.elementAt(i)).append(' ');
            sb.append(quads.elementAt(i + 1)).append(' ').append(quads.elementAt(i + 2)).append(' ').append(quads.elementAt(i + 3));
        }
        return sb.toString();
    }

    /**
     * The kind of database a product name (as JDBC metadata gives it) names: 1 Microsoft SQL
     * Server, 2 Microsoft Access, 3 Oracle, 4 Microsoft Excel, 0 any other.
     */
    public static int isWhichDB(String databaseName) {
        String n = databaseName == null ? "" : databaseName.toUpperCase();
        if (n.indexOf("SQL SERVER") >= 0)
            return 1;
        if (n.indexOf("ACCESS") >= 0)
            return 2;
        if (n.indexOf("ORACLE") >= 0)
            return 3;
        if (n.indexOf("EXCEL") >= 0)
            return 4;
        return 0;
    }

    /**
     * The first parameter name in text, written @name (letters, digits, '_', not starting with a
     * digit) or @"name"; null when there is none. The text up to the end of the name is moved
     * from text to the end of keep, so the next call finds the next name.
     */
    public static String getFirstParameterNameInString(StringBuffer text, StringBuffer keep) {
        int at = text.indexOf("@");
        while (at >= 0 && at + 1 < text.length()) {
            int start = at + 1, end;
            String name;
            if (text.charAt(start) == '"') {
                end = text.indexOf("\"", start + 1);
                name = end < 0 ? null : text.substring(start + 1, end++);
            } else {
                end = start;
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')
                        && !(end == start && Character.isDigit(text.charAt(end))))
                    end++;
                name = end > start ? text.substring(start, end) : null;
            }
            if (name != null && name.length() > 0) {
                keep.append(text.substring(0, end));
                text.delete(0, end);
                return name;
            }
            at = text.indexOf("@", start);
        }
        keep.append(text);
        text.setLength(0);
        return null;
    }

    /** The parameter names (see getFirstParameterNameInString) a raw SQL statement uses, in order; empty for null. */
    public static java.util.Vector getMappingNamesInRawSql(String sql) {
        java.util.Vector names = new java.util.Vector();
        StringBuffer text = new StringBuffer(sql == null ? "" : sql), keep = new StringBuffer();
        for (String name; (name = getFirstParameterNameInString(text, keep)) != null;)
            names.addElement(name);
        return names;
    }
}
