package jet.connect;

import java.util.Vector;

import toolkit.db.DbTools;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;

/**
 * A table of a query as written in SQL: qualifier (catalog), owner (schema), name, correlation
 * name and mapping name, with the quoting rules of its database. The qualify option says which
 * prefixes the name gets: 1 the owner, 2 the qualifier, 3 both. A table whose mapping name the
 * map info lists is written by that name.
 */
public class DbTableLink implements TableIntf {
    private String qualifier;
    private String owner;
    private String name;
    private String correlationName;
    /** The correlation name the query gives; a self join then names the second use by its own alias. */
    private final String givenCorrelationName;
    private String mappingName;
    private String extraNameChar;
    private String quoteChar;
    private String extraKeywords;
    private boolean outerJoined = false;
    private boolean selfJoined = false;
    private Vector columns = new Vector();

    public DbTableLink(String qualifier, String owner, String name, String correlationName, String mappingName,
            String extraNameChar, String quoteChar, String extraKeywords) {
        this.qualifier = qualifier;
        this.owner = owner;
        this.name = name;
        this.correlationName = correlationName;
        this.givenCorrelationName = correlationName;
        this.mappingName = mappingName;
        this.extraNameChar = extraNameChar;
        this.quoteChar = quoteChar;
        this.extraKeywords = extraKeywords;
    }

    /** The link for the table of this name and correlation name (both ignoring case), or null. */
    public static TableIntf getTableByName(Vector links, String name, String correlationName) {
        for (int i = 0; links != null && i < links.size(); i++) {
            DbTableLink l = (DbTableLink) links.elementAt(i);
            if (l.name != null && l.name.equalsIgnoreCase(name)
                    && (l.correlationName == null ? correlationName == null : l.correlationName.equalsIgnoreCase(correlationName)))
                return l;
        }
        return null;
    }

    public boolean isOuterJoined() { return outerJoined; }
    public void setOuterJoined(boolean b) { outerJoined = b; }
    public void setSelfJoined(boolean b) { selfJoined = b; }
    public void setCorrelationName(String name) { correlationName = name; }

    private String quote(String s) {
        return DbTools.quotedWhenNeed(s, extraNameChar, quoteChar, extraKeywords);
    }

    public String getTableName(boolean quoted) {
        return quoted ? quote(name) : name;
    }

    private String fullName(int qualifyOption, SQLMapInfo mapInfo) {
        if (mapInfo != null && mappingName != null && mapInfo.getTabMap().containsKey(mappingName.toUpperCase()))
            return quote(mappingName);
        String s = quote(name);
        if ((qualifyOption & 1) != 0 && owner != null && owner.length() > 0)
            s = quote(owner) + "." + s;
        if ((qualifyOption & 2) != 0 && qualifier != null && qualifier.length() > 0)
            s = quote(qualifier) + "." + s;
        return s;
    }

    /** The table as a FROM item; a self-joined table twice: as the query names it, then by its alias. */
    public String getTableRef(int qualifyOption, SQLMapInfo mapInfo) {
        String s = fullName(qualifyOption, mapInfo);
        String ref = correlationName == null ? s : s + " " + quote(correlationName);
        if (selfJoined && correlationName != null && !correlationName.equals(givenCorrelationName))
            ref = (givenCorrelationName == null ? s : s + " " + quote(givenCorrelationName)) + "," + ref;
        return ref;
    }

    /** The correlation name when set, else the full name. */
    public String getQaulifiedName(int qualifyOption, SQLMapInfo mapInfo) {
        return correlationName != null ? quote(correlationName) : fullName(qualifyOption, mapInfo);
    }

    public Vector getColumnsVector(SQLMapInfo mapInfo) {
        return columns;
    }
}
