package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A table as written in the FROM clause of generated SQL, with the join state the join builder
 * keeps for it.
 */
public interface TableIntf {
    /** True once the table is written inside a JOIN clause. */
    boolean isOuterJoined();

    void setOuterJoined(boolean b);

    void setSelfJoined(boolean b);

    void setCorrelationName(String name);

    /** The table name, quoted when quoted is true and the name needs it. */
    String getTableName(boolean quoted);

    /** The table as a FROM item: its qualified name followed by its correlation name, if any. */
    String getTableRef(int qualifyOption, SQLMapInfo mapInfo);

    /** The name columns are qualified with. */
    String getQaulifiedName(int qualifyOption, SQLMapInfo mapInfo);

    /** The names of the table's selected columns. */
    Vector getColumnsVector(SQLMapInfo mapInfo);
}
