package toolkit.db;

import java.util.Vector;

/**
 * A query whose FROM clause the join builder writes.
 */
public interface QueryIntf {
    /** How table names are qualified (see DbTableLink). */
    int getQlfOpt();

    /** The query's tables as TableIntf objects. */
    Vector getTableLinksVector();
}
