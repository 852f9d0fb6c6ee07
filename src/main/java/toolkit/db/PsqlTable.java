package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A table of a query: database name, qualifier (catalog) and owner (schema), the connection it
 * comes from, its mapping name, an optional correlation name (alias) and its columns.
 */
public class PsqlTable {
    public String name;
    public String qualifier;
    public String owner;
    public String connection;
    public String mappingName;
    private String correlationName;
    private boolean showMappingName;
    private Vector columns = new Vector();
    private boolean notResolved;
    /** The catalog connection the table was found in. */

    public PsqlTable(String name, String mappingName) {
        this.name = name;
        this.mappingName = mappingName;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getQualifier() { return qualifier; }
    public String getOwner() { return owner; }
    public String getConnection() { return connection; }

    /** The mapping name; the database name when none is set. */
    public String getMappingName() { return mappingName != null ? mappingName : name; }
    public void setMappingName(String mappingName) { this.mappingName = mappingName; }
    public String getCorrelationName() { return correlationName; }
    public void setCorrelationName(String correlationName) { this.correlationName = correlationName; }
    public boolean isShowMappingName() { return showMappingName; }
    public void setShowMappingName(boolean b) { showMappingName = b; }

    public Vector getColumns() { return columns; }

    public void addPsqlColumn(PsqlColumn column) {
        columns.addElement(column);
        column.table = this;
    }

    public PsqlColumn getColumnByName(String columnName) {
        for (int i = 0; columnName != null && i < columns.size(); i++)
            if (columnName.equalsIgnoreCase(((PsqlColumn) columns.elementAt(i)).getName()))
                return (PsqlColumn) columns.elementAt(i);
        return null;
    }

    public PsqlColumn getColumnByMappingName(String mapping) {
        for (int i = 0; mapping != null && i < columns.size(); i++)
            if (mapping.equalsIgnoreCase(((PsqlColumn) columns.elementAt(i)).getMappingName()))
                return (PsqlColumn) columns.elementAt(i);
        return null;
    }

    /**
     * The name to qualify the table's columns with: the correlation name when set, else the
     * mapping name when mapInfo lists it, else the database name.
     */
    public String getNameCorr(SQLMapInfo mapInfo) {
        if (correlationName != null)
            return correlationName;
        if (mapInfo != null && mapInfo.getTabMap().containsKey(getMappingName().toUpperCase()))
            return getMappingName();
        return name;
    }

    /**
     * The table's full name as SQL: the mapping name when mapInfo lists it, else the name with
     * the owner (qualify option bit 1) and the qualifier (bit 2) in front, each part quoted when
     * needed.
     */
    private String fullName(int qualifyOption, String extraNameChar, String quote, String extraKeywords, SQLMapInfo mapInfo) {
        if (mapInfo != null && mapInfo.getTabMap().containsKey(getMappingName().toUpperCase()))
            return DbTools.quotedWhenNeed(getMappingName(), extraNameChar, quote, extraKeywords);
        String s = DbTools.quotedWhenNeed(name, extraNameChar, quote, extraKeywords);
        if ((qualifyOption & 1) != 0 && owner != null && owner.length() > 0)
            s = DbTools.quotedWhenNeed(owner, extraNameChar, quote, extraKeywords) + "." + s;
        if ((qualifyOption & 2) != 0 && qualifier != null && qualifier.length() > 0)
            s = DbTools.quotedWhenNeed(qualifier, extraNameChar, quote, extraKeywords) + "." + s;
        return s;
    }

    /** The table as a FROM item: full name, then the correlation name when set. */
    public String getTableRef(int qualifyOption, String extraNameChar, String quote, String extraKeywords, SQLMapInfo mapInfo) {
        String s = fullName(qualifyOption, extraNameChar, quote, extraKeywords, mapInfo);
        return correlationName == null ? s : s + " " + DbTools.quotedWhenNeed(correlationName, extraNameChar, quote, extraKeywords);
    }

    /** The name columns are qualified with: the correlation name when set, else the full name. */
    public String getQaulifiedNameCorr(int qualifyOption, String extraNameChar, String quote, String extraKeywords, SQLMapInfo mapInfo) {
        return correlationName != null ? DbTools.quotedWhenNeed(correlationName, extraNameChar, quote, extraKeywords)
                : fullName(qualifyOption, extraNameChar, quote, extraKeywords, mapInfo);
    }

    public void setNotResolved() { notResolved = true; }
    public boolean isNotResolved() { return notResolved; }

    /** Binds the table to the catalog connection it was found in; its connection name follows. */
    public void setDataObj(jet.universe.JetUConnection conn) {
        if (conn != null)
            connection = conn.getResourceName();
    }

    /** A copy with copies of the columns. */
    public PsqlTable getCopy() {
        PsqlTable t = new PsqlTable(name, mappingName);
        t.qualifier = qualifier;
        t.owner = owner;
        t.connection = connection;
        t.correlationName = correlationName;
        t.showMappingName = showMappingName;
        t.notResolved = notResolved;
        for (int i = 0; i < columns.size(); i++) {
            PsqlColumn c = (PsqlColumn) columns.elementAt(i);
            PsqlColumn n = new PsqlColumn(c.name, c.type, c.type_name, c.precision, c.length, c.scale, c.radix, c.nullable,
                    c.remarks, c.array);
            n.mappingName = c.mappingName;
            n.showMappingName = c.showMappingName;
            t.addPsqlColumn(n);
        }
        return t;
    }

    /**
     * The table of tables with this name (the mapping name when byMappingName, else the database
     * name), ignoring case, whose qualifier and owner match where both are given.
     */
    public static PsqlTable getTableByName(Vector tables, String qualifier, String owner, String name, boolean byMappingName) {
        for (int i = 0; tables != null && i < tables.size(); i++) {
            PsqlTable t = (PsqlTable) tables.elementAt(i);
            if (t != null && DbTools.isStringSame(byMappingName ? t.getMappingName() : t.name, name)
                    && sameOrUnset(t.qualifier, qualifier) && sameOrUnset(t.owner, owner))
                return t;
        }
        return null;
    }

    /** As the other form, the correlation name also matching (none when corrName is empty). */
    public static PsqlTable getTableByName(Vector tables, String qualifier, String owner, String name, String corrName,
            boolean byMappingName) {
        String corr = corrName == null || corrName.length() == 0 ? null : corrName;
        for (int i = 0; tables != null && i < tables.size(); i++) {
            PsqlTable t = (PsqlTable) tables.elementAt(i);
            if (t != null && DbTools.isStringSame(byMappingName ? t.getMappingName() : t.name, name)
                    && sameOrUnset(t.qualifier, qualifier) && sameOrUnset(t.owner, owner)
                    && DbTools.isStringSame(t.correlationName, corr))
                return t;
        }
        return null;
    }

    /** The table of tables standing for the same table as table: same mapping name and correlation name. */
    public static PsqlTable getTableByTable(Vector tables, PsqlTable table) {
        if (table == null)
            return null;
        if (tables != null && tables.contains(table))
            return table;
        return getTableByName(tables, table.qualifier, table.owner, table.getMappingName(), table.correlationName, true);
    }

    private static boolean sameOrUnset(String a, String b) {
        return a == null || b == null || a.length() == 0 || b.length() == 0 || a.equalsIgnoreCase(b);
    }
}
