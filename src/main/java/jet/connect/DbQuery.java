package jet.connect;

import java.util.Vector;

import toolkit.db.QueryIntf;
import toolkit.db.gui.JdbcDatabase;

/**
 * A query on a JDBC database over a set of tables (DbTableLink objects).
 */
public class DbQuery implements QueryIntf {
    private JdbcDatabase db;
    private Vector tableLinks;
    private int qlfOpt;

    public DbQuery(JdbcDatabase db, Vector tableLinks, int qlfOpt) {
        this.db = db;
        this.tableLinks = tableLinks == null ? new Vector() : tableLinks;
        this.qlfOpt = qlfOpt;
    }

    public JdbcDatabase getDb() { return db; }
    public int getQlfOpt() { return qlfOpt; }
    public Vector getTableLinksVector() { return tableLinks; }
}
